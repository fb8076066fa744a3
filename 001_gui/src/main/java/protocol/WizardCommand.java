/*
 * Represents one protocol message: a Command and its string arguments, written on the wire as
 * "!NAME;arg1;arg2;" and a newline. The String constructor parses text without the leading '!',
 * and send writes the full form. Arguments must not contain ';' or a newline, or they will split
 * on parsing.
 */
package protocol;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;

public class WizardCommand {
    public Command command;
    public String[] args;

    public WizardCommand(Command command, String[] args) {
        this.command = command;
        this.args = args;
    }

    public WizardCommand(Command command, String args) {
        this.command = command;
        this.args = new String[]{args};
    }

    /**
     * input has no leading '!'. For example, "PLCA;0;" gives PLCA with args ["0"].
     */
    public WizardCommand(String input) {
        this.command = parseCommand(input);
        this.args = parseArgs(input);
    }

    public enum Command {
        CHAT, NAME, PLCA, MESG, STGA, LOCR, LOJO, LOLI, LOLE, PING, PONG, STAR, RORE, MAPR, LIST, BROD, WISP, TURN, CAPL, CLTA, SEMA, HIGH
    }

    /**
     * Matching is case-sensitive, so "plca" throws InvalidCommandException.
     */
    public static Command parseCommand(String input) {
        String commandPart = input.split(";")[0]; //split:['PLCA','0']

        try {
            return Command.valueOf(commandPart);

        } catch (IllegalArgumentException e) {
            throw new InvalidCommandException("Invalid command received: " + commandPart);
        }

    }

    public static String[] parseArgs(String input) {
        String[] parts = input.split(";");

        // drop trailing empty arguments
        int end = parts.length;
        // Empty arguments in the middle are kept. For example, "NAME;;x" gives ["", "x"], and
        // "LIST" gives an empty array.
        while (end > 1 && parts[end - 1].isEmpty()) {
            end--;
        }

        return Arrays.copyOfRange(parts, 1, end);
    }

    public void send(OutputStreamWriter out) throws IOException {
        StringBuilder string = new StringBuilder("!" + this.command.toString() + ";");

        for (String arg : this.args)
            string.append(arg).append(";");

        string.append("\n");

        // Each command is flushed at once, so it reaches the peer without waiting for later
        // writes.
        out.write(string.toString());
        out.flush();
    }
}
