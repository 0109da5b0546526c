package unnamed;

/** How AutoPollRecyclerView treats a touch-down while polling: 0 stops polling, any other value restarts it. */
public class ControlState {
    public static int mode = 0;
}
