/*
 * Holds the two summary texts for the holdings screen and fills them from
 * BraveBexPositionRepository on a main-thread coroutine scope. A fetch starts when the ViewModel
 * is created and on each requestDebtPosition call. A null result, which includes any failed fetch,
 * resets both texts to "--".
 */
package com.android.dazhihui.ui.delegate.screen.bravebex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.finance.FinancialDetails

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 国债逆回购我的持仓ViewModel
 */
class BraveBexPositionViewModel(private val repository: BraveBexPositionRepository) : ViewModel() {
  /** Main-thread scope for this ViewModel's work, cancelled in onCleared. */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

  private val _positionTextLiveData = MutableLiveData("--")
  val positionTextLiveData: LiveData<String> = _positionTextLiveData

  private val _rateTextLiveData = MutableLiveData("--")
  val rateTextLiveData: LiveData<String> = _rateTextLiveData

  init {requestDebtPosition()}

  fun requestDebtPosition() {
    // The results are set with value rather than postValue, which works because this scope runs on
    // the main dispatcher.
    scope.launch {
      val debtPosition: FinancialDetails? = repository.fetchDebtPosition()
      // FinancialDetails' str6848 holds the position text and its str6849 holds the rate text.
      _positionTextLiveData.value = debtPosition?.str6848 ?: "--"
      _rateTextLiveData.value = debtPosition?.str6849 ?: "--"
    }
  }

  override fun onCleared() {
    // Cancelling the scope also cancels a pending fetch, and that cancellation unregisters its
    // request in the repository.
    scope.cancel()
  }
}
