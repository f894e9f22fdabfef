/*
 * Pairs a work order id with a count. number is a boxed Integer, so it is null until set, unlike a
 * primitive int.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

public class WorkOrderNumBean {
    private String workOrderId;
    private Integer number;

    public String getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}
