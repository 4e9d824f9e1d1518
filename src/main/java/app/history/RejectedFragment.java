/*
 * Lists rejected submissions by asking the history request for status 4.
 */
package app.history;

/**
 * The "未通过" tab of the history page: submitted tasks rejected (status 4).
 */
public class RejectedFragment extends ListFragment {
    @Override
    public int status() {
        return 4;
    }
}
