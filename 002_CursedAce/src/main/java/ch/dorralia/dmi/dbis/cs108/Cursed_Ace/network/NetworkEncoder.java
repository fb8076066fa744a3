package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network;

/**
 * NetworkEncoder class
 */
public class NetworkEncoder {

    StringBuilder networkString;

    public NetworkEncoder() {
        networkString = new StringBuilder();
    }

    /**
     * Appends a number prefixed by its digit count
     * @param number the number to append
     */
    public void appendNumber(int number) {
        int digits;

        //If number is 0 the digit count is published as 1, because "0".length() = 1
        if (number == 0) {
            digits = 1;
        }
        else {
            // For a positive number, log10 floored plus one gives its digit count, e.g. 345 gives
            // 2.53, so 3 digits and "3345". A negative number yields NaN here, which becomes digit
            // count 0.
            digits = (int) Math.log10(number) + 1;
        }
        // The count is written as a single digit, matching the one-character count the decoder
        // reads.
        networkString.append(String.valueOf(digits));
        networkString.append(String.valueOf(number));
    }

    /**
     * appends the given sentence to the network String
     * @param sentence the sentence to append
     */
    public void appendSentence(String sentence) {
        // The length counts UTF-16 chars, matching the substring length the decoder uses.
        int size = sentence.length();
        appendNumber(size);
        networkString.append(sentence);
    }

    /**
     * Appends the given string without a length prefix
     * @param string the string to append
     */
    public void appendString(String string) {
        networkString.append(string);
    }

    /**
     * Returns the network friendly encoded String
     * @return the encoded string
     */
    public String getString() {
        return networkString.toString();
    }
}
