package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network;

/**
 * NetworkDecoder class.
 * Decodes the messages into workable data
 */
public class NetworkDecoder {

    private final String networkString;
    private int index = 0;

    /**
     * Constructor
     * @param networkString message in network format
     */
    public NetworkDecoder(String networkString) {
        this.networkString = networkString;
    }

    /**
     * Reads a sentence prefixed with its encoded length
     * @return the sentence
     */
    public String readSentence() {
        // The length prefix is itself encoded as one count digit followed by that many digits,
        // e.g. "15hello" gives "hello".
        int size = readNumber();
        // The index moves past the sentence, so reads must follow the order the encoder wrote in.
        return networkString.substring(index, index += size);
    }

    /**
     * Read n characters
     * @param n characters
     * @return string
     */
    @Deprecated
    public String readNCharacters(int n) {
        return networkString.substring(index, index += n);
    }

    /**
     * Reads a number that is prefixed by a single digit giving its digit count
     * @return number
     */
    public int readNumber() {
        // Only one character holds the digit count, so numbers over nine digits cannot be read.
        int digits = Integer.parseInt(networkString.substring(index, ++index));
        return Integer.parseInt(networkString.substring(index, index += digits));
    }

    /**
     * Reads everything that has not been read yet
     * @return the remaining string
     */
    public String readRest() {
        String rest = networkString.substring(index);
        // After this every further read starts at the end of the string.
        index = networkString.length();
        return rest;
    }
}
