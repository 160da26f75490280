package app.core.interfac;

/**
 * Implemented by a host activity that its AppFragments call back; AppFragment keeps it in fragCall.
 */
public interface FragCall {
}
