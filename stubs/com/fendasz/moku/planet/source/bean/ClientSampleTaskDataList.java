// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// one page of the task list.
package com.fendasz.moku.planet.source.bean;

import java.util.List;

public class ClientSampleTaskDataList {

    private Integer page;
    private Integer pageSize;
    private Integer total;
    private List<ClientSampleTaskData> list;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<ClientSampleTaskData> getList() {
        return list;
    }

    public void setList(List<ClientSampleTaskData> list) {
        this.list = list;
    }
}
