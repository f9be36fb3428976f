/*
 * Holds plain grid values for the owning fragment: item size, count, rows, columns, spacing and a
 * scale, with no behavior of its own.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class LayoutMetrics {
    final SheetNailUploadFragment fragment;
    public int itemHeight;
    public int itemWidth;
    public int count;
    public int rows;
    public int columns;
    public int spacing;
    public float scale;

    LayoutMetrics(SheetNailUploadFragment this$0) {
        this.fragment = this$0;
    }
}
