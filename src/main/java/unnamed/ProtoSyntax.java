package unnamed;

/** The syntax of a .proto file. */
public enum ProtoSyntax {
  /** The proto2 syntax. */
  PROTO2,

  /** The proto3 syntax. */
  PROTO3,
}
