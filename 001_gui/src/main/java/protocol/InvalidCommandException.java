/*
 * Unchecked exception carrying a message that describes an invalid command.
 */
package protocol;

public class InvalidCommandException extends RuntimeException {
  
    public InvalidCommandException(String message) {
        super(message);
    }
}
