/*
 * Shows one page of the user's submitted tasks, filtered by status(), so subclasses only override
 * that number. onCreateView inflates the layout, installs an empty adapter and calls load at once.
 * load requests page 1 of up to 20 rows; on the main-thread answer it swaps in a new adapter and
 * toggles the empty view.
 */
package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorridor.gysdk.R;
import com.dorridor.gysdk.api.result.ApiResult;

import java.util.List;

import app.api.ApiClient;
import app.http.ApiCallback;
import app.task2.TaskDataListAdapter;

/**
 * The "全部" tab of the history page: the user's submitted tasks of every review state, newest
 * first, with their completion time and any rejection reason. The other tabs narrow it by status.
 */
public class ListFragment extends Fragment {
    public RecyclerView recyclerView;
    public View emptyView;
    public TaskDataListAdapter adapter;

    /**
     * @return the task status this tab lists; -1 for all
     */
    public int status() {
        // Sent as the history request's status; the tabs use 2, 3 and 4.
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gy_fragment_list, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // An adapter with no data is installed first so the list has one before the answer
        // arrives.
        adapter = new TaskDataListAdapter(null, 1);
        recyclerView.setAdapter(adapter);
        load();
        return view;
    }

    public void load() {
        ApiClient.getInstance().requestHistory(requireContext(), status(), 1, 20, new ApiCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // The answer can arrive after the fragment is removed, so it is dropped when the
                // fragment is no longer added or no view exists.
                if (emptyView == null || !isAdded()) {
                    return;
                }
                // A fresh adapter replaces the old one instead of refilling dataList, so no notify
                // call is needed.
                adapter = new TaskDataListAdapter((List) result.getData(), 1);
                recyclerView.setAdapter(adapter);
                emptyView.setVisibility(adapter.dataList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg, ApiResult result) {
                // Failures show the code and message, e.g. code 500 for a network or parsing
                // failure.
                if (isAdded()) {
                    Toast.makeText(requireContext(), code + " " + msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
