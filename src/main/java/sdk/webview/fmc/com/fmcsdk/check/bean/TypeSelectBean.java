/*
 * Holds one selectable option with a type key, a display name and a selected flag. The empty
 * constructor leaves both strings null and select false. setSelect changes only this option, so
 * keeping a single choice across a list is up to the caller.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

public class TypeSelectBean {
    private String type;
    private String name;
    private boolean select;

    public TypeSelectBean() {
    }

    public TypeSelectBean(String type, String name, boolean select) {
        this.type = type;
        this.name = name;
        this.select = select;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
