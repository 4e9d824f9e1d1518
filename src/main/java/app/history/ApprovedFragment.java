/*
 * Lists approved submissions by asking the history request for status 3.
 */
package app.history;

/**
 * The "已通过" tab of the history page: submitted tasks approved (status 3).
 */
public class ApprovedFragment extends ListFragment {
    @Override
    public int status() {
        return 3;
    }
}
