package com.drateto.core.bean;

/** One plate (sector) index of a plate-index answer (PlateIndexData.plates); no code reads its fields yet. */
public class PlateIndexItem {
}
