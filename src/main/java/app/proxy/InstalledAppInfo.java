/*
 * Holds an installed app's icon, label and package name; comparison and equality look only at the
 * package name.
 */
package app.proxy;

import android.graphics.drawable.Drawable;

public class InstalledAppInfo implements Comparable{
    private Drawable icon;
    private String label;
    private String pkg;

    public Drawable getIcon(){
        return icon;
    }

    public void setPkg(String pkg) {
       this.pkg=pkg;
    }

    /**
     * Compares package name hash codes with the argument first, so sorting gives descending hash
     * order. Different names with equal hashes compare as 0.
     */
    @Override
    public int compareTo(Object o) {

        return Integer.compare(((InstalledAppInfo)o).getPkg().hashCode(), pkg.hashCode());
    }
    @Override
    public boolean equals(Object obj) {
        return ((InstalledAppInfo)obj).getPkg().equals(pkg) ;
    }
    public String getLabel() {
        return label;
    }

    public String getPkg() {
        return pkg;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
