/*
 * Turns a status from 1 to 8 into an array position. For example, status 3 reads indexes[2] and
 * gives 2.
 */
package app.task3;

/**
 * Maps a GYProgressButton status (1 ready to download ... 8 install) to the case index its
 * switches use.
 */
public abstract class StatusMapper {
    /**
     * Position i holds the index for status i + 1. The array length also sets the highest status
     * that indexOf accepts.
     */
    public static final int[] indexes = {0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * @return the index for status 1..8, or -1 for any other value
     */
    public static int indexOf(int status) {
        if (status < 1 || status > indexes.length) {
            return -1;
        }
        return indexes[status - 1];
    }
}
