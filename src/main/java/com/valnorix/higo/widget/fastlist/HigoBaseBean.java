package com.valnorix.higo.widget.fastlist;

import java.io.Serializable;

/**
 * 应用里的bean
 */
public class HigoBaseBean implements Serializable {

}
