/*
 * Holds one named choice for a popup list and whether it is selected. The empty constructor leaves
 * name null and select false until they are set.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

public class PopupBean {
    private String name;
    private boolean select;

    public PopupBean() {
    }

    public PopupBean(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
