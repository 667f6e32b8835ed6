package com.android.dazhihui.ui.delegate.screen.galvilia;

/**
 * Electronic signing as the cash-management menu opens it under broker flag 8659; the same
 * agreement page and signing request as GalviLiaElectronSign.
 */
public class GalviLiaElectronSignForGuohai extends GalviLiaElectronSign {
}
