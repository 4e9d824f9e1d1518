/*
 * Lists submissions awaiting review by asking the history request for status 2.
 */
package app.history;

/**
 * The "待审核" tab of the history page: submitted tasks awaiting review (status 2).
 */
public class AuditFragment extends ListFragment {
    @Override
    public int status() {
        return 2;
    }
}
