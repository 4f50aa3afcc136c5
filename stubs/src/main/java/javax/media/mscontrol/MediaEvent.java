/*
 * Stand-in for the JSR 309 (media server control) API type javax.media.mscontrol.MediaEvent,
 * which no Maven registry serves. 003_cpaas's MsEvent only holds and returns it, so the type
 * declares no members.
 */
package javax.media.mscontrol;

public interface MediaEvent<S> {
}
