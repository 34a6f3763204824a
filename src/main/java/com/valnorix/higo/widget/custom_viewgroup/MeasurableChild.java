package com.valnorix.higo.widget.custom_viewgroup;

/**
 * A child of a SuperViewContainer that says how it is sized (the newer name of
 * IViewContainerItem).
 */
public interface MeasurableChild extends IViewContainerItem {
}
