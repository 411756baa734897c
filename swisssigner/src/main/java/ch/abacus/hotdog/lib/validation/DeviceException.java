package ch.abacus.hotdog.lib.validation;

/**
 * Writing the validation report to its output device failed.
 */
public class DeviceException extends Exception {

  public DeviceException(Throwable cause) {
    super(cause);
  }
}
