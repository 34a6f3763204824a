package com.valnorix.higo.widget.custom_viewgroup;

/**
 * 可添加到 ViewContainer 中的子项
 */
public interface IViewContainerItem {

    /**
     * @return 返回宽的MeasureModel
     */
    public MeasureModel getWidthMeasureModel();

    /**
     * @return 返回高的MeasureModel
     */
    public MeasureModel getHeightMeasureMoldel();

    /**
     * @return 返回相对于原始比例的倍数
     */
    public int getMultiple();

}
