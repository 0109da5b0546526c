// Stand-in for androidx.core's IUnusedAppRestrictionsBackportCallback, which the core version this build can take
// (1.5.0) does not hold yet. Only its name is used (unnamed.BackportCallbackHolder keeps one), so it has no members.
package androidx.core.app.unusedapprestrictions;

public interface IUnusedAppRestrictionsBackportCallback {
}
