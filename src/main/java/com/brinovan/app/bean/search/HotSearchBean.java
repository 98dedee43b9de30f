/*
 * Holds one hot-search response: a list of strings in data, the numeric result and status codes
 * and an info message. Plain getters and setters expose them, and toString prints all four fields
 * for logging.
 */
package com.brinovan.app.bean.search;

import java.util.List;

public class HotSearchBean {
    /**
     * Stays null until setData is called; getData returns this same stored list, not a copy.
     */
    private List<String> data;
    private int result;
    private int status;
    private String info;

    public void setResult(int result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HotSearchBean{" +
                "data=" + data +
                ", result=" + result +
                ", status=" + status +
                ", info='" + info + '\'' +
                '}';
    }
}
