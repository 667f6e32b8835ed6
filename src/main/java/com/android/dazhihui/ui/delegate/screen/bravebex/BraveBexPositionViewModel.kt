package com.android.dazhihui.ui.delegate.screen.bravebex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.finance.FinancialDetails

import kotlinx.coroutines.launch

/**
 * 国债逆回购我的持仓ViewModel
 */
class BraveBexPositionViewModel(private val repository: BraveBexPositionRepository) : ViewModel() {
  /**
   * "--" is the placeholder shown before data arrives and whenever the fetch yields null.
   */
  private val _positionTextLiveData = MutableLiveData("--")
  val positionTextLiveData: LiveData<String> = _positionTextLiveData

  private val _rateTextLiveData = MutableLiveData("--")
  val rateTextLiveData: LiveData<String> = _rateTextLiveData

  /**
   * Loading starts when the ViewModel is created, so it survives configuration changes without
   * refetching.
   */
  init {requestDebtPosition()}

  fun requestDebtPosition() {
    viewModelScope.launch {
      val debtPosition: FinancialDetails? = repository.fetchDebtPosition()
      // FinancialDetails' key holds the position text and its value holds the rate text.
      _positionTextLiveData.value = debtPosition?.key ?: "--"
      _rateTextLiveData.value = debtPosition?.value ?: "--"
    }
  }
}
