package com.ixleza.pdfdoc.generating.annotations;

/**
 * State machine which represents a simple document review process
 */
public class GeneralReview extends ReviewProcess {

    private static String[] stateNames = { decodeName(""), decodeName(""), decodeName(""), decodeName(""), decodeName("") };
    private static final String processName = decodeName("");

    // XOR with a repeating five-value key
    private static String decodeName(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor
     */
    public GeneralReview() {
        super(GeneralReview.stateNames);
    }

    /**
     * Gets the name of the process
     */
    @Override
    public String getProcessName() {
        return GeneralReview.processName;
    }

    /**
     * Gets the index of the None state
     */
    public static int getNoneStateIndex() {
        return 0;
    }

    /**
     * Gets the index of the Accepted state
     */
    public static int getAcceptedStateIndex() {
        return 1;
    }

    /**
     * Gets the index of the Rejected state
     */
    public static int getRejectedStateIndex() {
        return 2;
    }

    /**
     * Gets the index of the Cancelled state
     */
    public static int getCancelledStateIndex() {
        return 3;
    }

    /**
     * Gets the index of the Completed state
     */
    public static int getCompletedStateIndex() {
        return 4;
    }
}
