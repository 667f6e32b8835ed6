/*
 * Drives a custom numeric keypad for entering an order quantity into one EditText, plus four
 * preset buttons that fill in a full, half, third or quarter share of an available amount. The
 * constructor finds the KeyboardView and buttons in the root view and attaches two listeners. Key
 * presses edit the field's text at the cursor, and preset clicks pass availableQuantity through
 * whichever QuantityStrategy is current. Most set, use and switch methods only replace that
 * strategy reference, creating one instance per kind on first use and reusing it afterwards.
 * showKeyboard and hideKeyboard share keyboardOffset: showing moves the anchor view up by the
 * overlap, and hiding moves it back and resets the offset.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

public class KeyboardQuantityUtil {
   public Context context;
   public EditText editText;
   public InputMethodManager inputMethodManager;
   public View rootView;
   public Keyboard keyboard;
   public KeyboardView keyboardView;
   public ImageView hideButton;
   public LinearLayout keyboardLayout;
   public Button leftButton1;
   public Button leftButton2;
   public Button leftButton3;
   public Button leftButton4;
   /**
    * Holds the HundredLotStrategy built in the constructor; it is current right after construction
    * and again after any useDefaultStrategy call.
    */
   public KeyboardQuantityUtil.QuantityStrategy defaultStrategy;
   /**
    * Records the last value given to setOddLotAllowed; a strategy sees the flag only if it was the
    * current strategy when that call was made.
    */
   public boolean oddLotAllowed = false;
   /**
    * Read by every preset button click; it is not null after construction because the constructor
    * ends with useDefaultStrategy.
    */
   public KeyboardQuantityUtil.QuantityStrategy quantityStrategy;
   public View anchorView;
   /**
    * Holds the number of pixels the last showKeyboard moved the anchor up; it can be zero or
    * negative when no move was needed, and hideKeyboard then leaves it unchanged.
    */
   public int keyboardOffset = 0;
   /**
    * Holds the amount the preset buttons divide; at zero or below, with no actionListener, any
    * preset click empties the field instead.
    */
   public int availableQuantity = 0;
   public KeyboardQuantityUtil.QuantityActionListener actionListener = null;
   /**
    * Holds the anchor's Y taken once at construction; hideKeyboard moves the anchor back only when
    * its current Y differs from this value.
    */
   public float originalTop = 0.0F;
   /**
    * These strategy fields start null and are created on first use, so settings such as unit size,
    * lot size or the odd-lot flag carry over when a strategy is chosen again.
    */
   public KeyboardQuantityUtil.SheetUnitStrategy sheetStrategy;
   public KeyboardQuantityUtil.HandUnitStrategy handStrategy;
   public KeyboardQuantityUtil.PositionLotStrategy positionStrategy;
   public KeyboardQuantityUtil.QuantityStrategy lot1000Strategy;
   public KeyboardQuantityUtil.QuantityStrategy lot200Strategy;
   public KeyboardQuantityUtil.QuantityStrategy lot100Strategy;
   public View.OnClickListener buttonClickListener;
   public KeyboardView.OnKeyboardActionListener keyboardActionListener;

   /**
    * Both listeners are built before the views are looked up. All seven view ids must exist under
    * rootView, because each looked-up view is used at once. anchorView must be non-null here
    * because getY is called on it directly.
    */
   public KeyboardQuantityUtil(View rootView, Context context, EditText editText, View anchorView) {
      this.defaultStrategy = new KeyboardQuantityUtil.HundredLotStrategy();
      this.buttonClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // This branch runs for a preset click with nothing available and no listener: the
            // field is cleared and no preset is applied. For example, availableQuantity 0 and no
            // listener turns a click on button 2 into "".
            if(view.getId() != R.id.keyboard_quantity_hide && KeyboardQuantityUtil.this.availableQuantity <= 0 && KeyboardQuantityUtil.this.actionListener == null) {
               KeyboardQuantityUtil.this.editText.setText("");
            } else {
               if(view.getId() == R.id.keyboard_quantity_hide) {
                  KeyboardQuantityUtil.this.hideKeyboard();
               } else if(view.getId() == R.id.keyboard_left_button_1) {
                  // With the default strategy and availableQuantity 1050, this writes "1000". The
                  // listener runs after the text is set, so it sees the new value.
                  KeyboardQuantityUtil.this.editText.setText("" + KeyboardQuantityUtil.this.quantityStrategy.calcFull(KeyboardQuantityUtil.this.availableQuantity));
                  // Moves the cursor to the end, so the next keypad digit goes after the preset
                  // value.
                  Selection.setSelection(KeyboardQuantityUtil.this.editText.getText(), KeyboardQuantityUtil.this.editText.getText().length());
                  if(KeyboardQuantityUtil.this.actionListener != null) {
                     KeyboardQuantityUtil.this.actionListener.onLeftButton1Clicked();
                  }
               } else if(view.getId() == R.id.keyboard_left_button_2) {
                  // With the default strategy, 1050 gives 1050 / 200 * 100 = 500.
                  KeyboardQuantityUtil.this.editText.setText("" + KeyboardQuantityUtil.this.quantityStrategy.calcHalf(KeyboardQuantityUtil.this.availableQuantity));
                  Selection.setSelection(KeyboardQuantityUtil.this.editText.getText(), KeyboardQuantityUtil.this.editText.getText().length());
                  if(KeyboardQuantityUtil.this.actionListener != null) {
                     KeyboardQuantityUtil.this.actionListener.onLeftButton2Clicked();
                  }
               } else if(view.getId() == R.id.keyboard_left_button_3) {
                  // With the default strategy, 1050 gives 1050 / 300 = 3 lots, so 300.
                  KeyboardQuantityUtil.this.editText.setText("" + KeyboardQuantityUtil.this.quantityStrategy.calcThird(KeyboardQuantityUtil.this.availableQuantity));
                  Selection.setSelection(KeyboardQuantityUtil.this.editText.getText(), KeyboardQuantityUtil.this.editText.getText().length());
                  if(KeyboardQuantityUtil.this.actionListener != null) {
                     KeyboardQuantityUtil.this.actionListener.onLeftButton3Clicked();
                  }
               } else if(view.getId() == R.id.keyboard_left_button_4) {
                  // With the default strategy, 1050 gives 1050 / 400 = 2 lots, so 200.
                  KeyboardQuantityUtil.this.editText.setText("" + KeyboardQuantityUtil.this.quantityStrategy.calcQuarter(KeyboardQuantityUtil.this.availableQuantity));
                  Selection.setSelection(KeyboardQuantityUtil.this.editText.getText(), KeyboardQuantityUtil.this.editText.getText().length());
                  if(KeyboardQuantityUtil.this.actionListener != null) {
                     KeyboardQuantityUtil.this.actionListener.onLeftButton4Clicked();
                  }
               }

            }
         }
      };
      this.keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
         @Override
         public void onKey(int primaryCode, int[] keyCodes) {
            // Both values are read before branching; selectionStart is the cursor position that
            // the delete and insert branches use.
            Editable text = KeyboardQuantityUtil.this.editText.getText();
            int selectionStart = KeyboardQuantityUtil.this.editText.getSelectionStart();
            // -3 is Keyboard.KEYCODE_CANCEL from the platform keyboard classes.
            if(primaryCode == -3) {
               KeyboardQuantityUtil.this.hideKeyboard();
            } else if(primaryCode == -5) {
               if(text != null && text.length() > 0 && selectionStart > 0) {
                  text.delete(selectionStart - 1, selectionStart);
               }
            } else if(primaryCode == 99000) {
               // custom key that enters "000"
               if(KeyboardQuantityUtil.this.editText.getText() != null && !KeyboardQuantityUtil.this.editText.getText().equals("")) {
                  // Adds the three zeros at the end of the text whatever the cursor position,
                  // unlike digit keys, which insert at the cursor.
                  KeyboardQuantityUtil.this.editText.append("000");
               } else {
                  KeyboardQuantityUtil.this.editText.setText("000");
               }
            } else {
               // Any other code is treated as a character code from the keyboard XML; for example,
               // code 49 inserts "1" at the cursor.
               text.insert(selectionStart, Character.toString((char)primaryCode));
            }

         }

         // The remaining callbacks are required by OnKeyboardActionListener and do nothing here.
         @Override
         public void onPress(int primaryCode) {
         }

         @Override
         public void onRelease(int primaryCode) {
         }

         @Override
         public void onText(CharSequence text) {
         }

         @Override
         public void swipeDown() {
         }

         @Override
         public void swipeLeft() {
         }

         @Override
         public void swipeRight() {
         }

         @Override
         public void swipeUp() {
         }
      };
      this.rootView = rootView;
      this.context = context;
      this.editText = editText;
      this.anchorView = anchorView;
      // The anchor's position is recorded only once, here, and is never refreshed.
      this.originalTop = anchorView.getY();
      // The key codes that onKey handles come from the R.xml.keyboard_quantity layout.
      this.keyboard = new Keyboard(context, R.xml.keyboard_quantity);
      this.keyboardView = (KeyboardView)rootView.findViewById(R.id.keyboard_quantity_view);
      this.hideButton = (ImageView)rootView.findViewById(R.id.keyboard_quantity_hide);
      this.keyboardLayout = (LinearLayout)rootView.findViewById(R.id.keyboard_ll);
      this.leftButton1 = (Button)rootView.findViewById(R.id.keyboard_left_button_1);
      this.leftButton2 = (Button)rootView.findViewById(R.id.keyboard_left_button_2);
      this.leftButton3 = (Button)rootView.findViewById(R.id.keyboard_left_button_3);
      this.leftButton4 = (Button)rootView.findViewById(R.id.keyboard_left_button_4);
      this.keyboardView.setKeyboard(this.keyboard);
      this.keyboardView.setEnabled(true);
      // Turns off the key preview popups that KeyboardView shows on key presses.
      this.keyboardView.setPreviewEnabled(false);
      this.keyboardView.setOnKeyboardActionListener(this.keyboardActionListener);
      this.hideButton.setOnClickListener(this.buttonClickListener);
      this.leftButton1.setOnClickListener(this.buttonClickListener);
      this.leftButton2.setOnClickListener(this.buttonClickListener);
      this.leftButton3.setOnClickListener(this.buttonClickListener);
      this.leftButton4.setOnClickListener(this.buttonClickListener);
      // Makes sure quantityStrategy is set before the first button click can read it.
      this.useDefaultStrategy();
   }

   /**
    * Takes a 1/divider share of quantity and rounds it down to a multiple of lotSize, with lotSize
    * as the lowest result. A quantity at or below divider is returned unchanged. Examples: (1050,
    * 2, 100) gives part 525 and result 500; (150, 2, 100) gives part 75 and result 100; (2, 2,
    * 100) returns 2.
    */
   public static int roundToLot(int quantity, int divider, int lotSize) {
      if(quantity > divider) {
         int part = quantity / divider;
         if(part > lotSize) {
            quantity = part / lotSize * lotSize;
         } else {
            quantity = lotSize;
         }
      }

      return quantity;
   }

   /**
    * The amount passes through unchanged only when odd lots are allowed and divider is 1, the full
    * position. In every other case it is rounded down to whole lots with lotSize as the lowest
    * result, so even 0 gives lotSize. Examples: (false, 1050, 3, 100) gives 350, then 300; (false,
    * 150, 2, 100) gives 0 lots, then 100.
    */
   public static int roundToLotWithFlag(boolean oddLotAllowed, int quantity, int divider, int lotSize) {
      int result;
      if(oddLotAllowed && divider == 1) {
         result = quantity;
      } else {
         // Integer division truncates twice: first to the share, then to a whole number of lots.
         result = quantity / divider / lotSize * lotSize;
         if(result <= lotSize) {
            result = lotSize;
         }
      }

      return result;
   }

   public KeyboardQuantityUtil.QuantityStrategy getCurrentStrategy() {
      return this.quantityStrategy;
   }

   /**
    * Visibility 0 is View.VISIBLE, so this does nothing if the keyboard is already hidden. The
    * three views become INVISIBLE (4), which keeps their layout space.
    */
   public void hideKeyboard() {
      if(this.keyboardView.getVisibility() == 0) {
         this.keyboardView.setVisibility(4);
         this.hideButton.setVisibility(4);
         this.keyboardLayout.setVisibility(4);
         // Moves the anchor back down by the amount showKeyboard moved it up, unless its Y already
         // equals originalTop. Resetting the offset to 0 stops a second hide from moving it again.
         if(this.keyboardOffset > 0 && this.anchorView != null) {
            if(this.originalTop != this.anchorView.getY()) {
               this.anchorView.offsetTopAndBottom(this.keyboardOffset);
            }

            this.keyboardOffset = 0;
         }
      }

   }

   public void hideSoftInput() {
      // "input_method" is Context.INPUT_METHOD_SERVICE. Flag 2 is
      // InputMethodManager.HIDE_NOT_ALWAYS. showKeyboard calls this first, so the system keyboard
      // is hidden before the custom one appears.
      InputMethodManager manager = (InputMethodManager)this.context.getSystemService("input_method");
      manager.hideSoftInputFromWindow(this.editText.getWindowToken(), 2);
      // Also keeps the manager in the inputMethodManager field.
      this.inputMethodManager = (InputMethodManager)this.context.getSystemService("input_method");
      this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 2);
   }

   /**
    * Returns true only for VISIBLE; INVISIBLE and GONE both count as hidden.
    */
   public boolean isKeyboardVisible() {
      boolean visible;
      if(this.keyboardView.getVisibility() == 0) {
         visible = true;
      } else {
         visible = false;
      }

      return visible;
   }

   public void setAvailableQuantity(int quantity) {
      this.availableQuantity = quantity;
   }

   // Names the order screens call for the members above.
   public void setMaxQuantity(int quantity) {
      setAvailableQuantity(quantity);
   }

   public void setMaxCount(int quantity) {
      setAvailableQuantity(quantity);
   }

   public void show() {
      showKeyboard();
   }

   public void hide() {
      hideKeyboard();
   }

   public void dismiss() {
      hideKeyboard();
   }

   public boolean isShowing() {
      return isKeyboardVisible();
   }

   /** Whether the preset buttons are capped by the available amount (set by the order screens). */
   public boolean limitByAvailable;
   /** Whether the screen is selling (set by the order screens). */
   public boolean sellMode;

   public void setLimitByAvailable(boolean limit) {
      this.limitByAvailable = limit;
   }

   public void setSellMode(boolean sell) {
      this.sellMode = sell;
   }

   /** Mode 0 (and any unknown mode) is the default hundred-lot strategy; 1 thousand-lot; 2 fixed 200; 3 fixed 100. */
   public void setMode(int mode) {
      if(mode == 1) {
         useThousandLotStrategy();
      } else if(mode == 2) {
         useFixedLot200Strategy();
      } else if(mode == 3) {
         useFixedLot100Strategy();
      } else {
         useDefaultStrategy();
      }
   }

   /** Restricted (star-market style) stocks: fixed 200-share steps. */
   public void switchToRestrictedMode() {
      useFixedLot200Strategy();
   }

   /** Account type 1: thousand-lot steps. */
   public void switchToTradeTypeMode() {
      useThousandLotStrategy();
   }

   /** Condition orders: fixed 100-share steps. */
   public void switchToConditionMode() {
      useFixedLot100Strategy();
   }

   public void useSpecialLayout() {
      switchToRestrictedMode();
   }

   public void useAccountLayout() {
      switchToTradeTypeMode();
   }

   public void useDefaultLayout() {
      useDefaultStrategy();
   }

   public void setNormalStep() {
      useDefaultStrategy();
   }

   /**
    * Reuses the hand-unit strategy; the unit name sets its lot size, and the strategy becomes
    * current. Its odd-lot flag keeps whatever value it had before.
    */
   public void setStockUnit(String unitName) {
      if(this.handStrategy == null) {
         this.handStrategy = new KeyboardQuantityUtil.HandUnitStrategy();
      }

      KeyboardQuantityUtil.HandUnitStrategy.applyUnitName(this.handStrategy, unitName);
      this.quantityStrategy = this.handStrategy;
   }

   /**
    * Reuses the sheet-unit strategy, sets its unit from the name and makes it current.
    */
   public void setSheetUnit(String unitName) {
      if(this.sheetStrategy == null) {
         this.sheetStrategy = new KeyboardQuantityUtil.SheetUnitStrategy();
      }

      KeyboardQuantityUtil.SheetUnitStrategy.applyUnitName(this.sheetStrategy, unitName);
      this.quantityStrategy = this.sheetStrategy;
   }

   public void useDefaultStrategy() {
      this.quantityStrategy = this.defaultStrategy;
   }

   /**
    * Overwrites the lot size on every call. The odd-lot flag keeps the value from any earlier
    * setOddLotAllowed made while this strategy was current.
    */
   public void usePositionStrategy(int lotSize) {
      if(this.positionStrategy == null) {
         this.positionStrategy = new KeyboardQuantityUtil.PositionLotStrategy();
      }

      this.positionStrategy.setLotSize(lotSize);
      this.quantityStrategy = this.positionStrategy;
   }

   /**
    * Changes only the strategy that is current at this moment, so call it after choosing a
    * strategy. SheetUnit and both fixed strategies have no flag, so for them the call only records
    * the field.
    */
   public void setOddLotAllowed(boolean allowed) {
      this.oddLotAllowed = allowed;
      if(this.quantityStrategy instanceof KeyboardQuantityUtil.HundredLotStrategy) {
         ((KeyboardQuantityUtil.HundredLotStrategy)this.quantityStrategy).setOddLotAllowed(allowed);
      } else if(this.quantityStrategy instanceof KeyboardQuantityUtil.ThousandLotStrategy) {
         ((KeyboardQuantityUtil.ThousandLotStrategy)this.quantityStrategy).setOddLotAllowed(allowed);
      } else if(this.quantityStrategy instanceof KeyboardQuantityUtil.PositionLotStrategy) {
         ((KeyboardQuantityUtil.PositionLotStrategy)this.quantityStrategy).setOddLotAllowed(allowed);
      } else if(this.quantityStrategy instanceof KeyboardQuantityUtil.HandUnitStrategy) {
         ((KeyboardQuantityUtil.HandUnitStrategy)this.quantityStrategy).setOddLotAllowed(allowed);
      }

   }

   /**
    * Like the two methods below it, this creates the instance on first use and reuses it
    * afterwards.
    */
   public void useThousandLotStrategy() {
      if(this.lot1000Strategy == null) {
         this.lot1000Strategy = new KeyboardQuantityUtil.ThousandLotStrategy();
      }

      this.quantityStrategy = this.lot1000Strategy;
   }

   public void useFixedLot200Strategy() {
      if(this.lot200Strategy == null) {
         this.lot200Strategy = new KeyboardQuantityUtil.FixedLot200Strategy();
      }

      this.quantityStrategy = this.lot200Strategy;
   }

   public void useFixedLot100Strategy() {
      if(this.lot100Strategy == null) {
         this.lot100Strategy = new KeyboardQuantityUtil.FixedLot100Strategy();
      }

      this.quantityStrategy = this.lot100Strategy;
   }

   /**
    * Acts only when the keyboard is GONE (8) or INVISIBLE (4). Calling it while the keyboard is
    * visible does nothing, so the anchor is not moved twice. The delayed task uses a Handler on
    * the calling thread's Looper, so the calling thread must have one.
    */
   public void showKeyboard() {
      this.hideSoftInput();
      int visibility = this.keyboardView.getVisibility();
      if(visibility == 8 || visibility == 4) {
         this.keyboardView.setVisibility(0);
         this.hideButton.setVisibility(0);
         this.keyboardLayout.setVisibility(0);
         (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
               // shift the anchor view up when the keyboard covers the input field
               int[] editTextLocation = new int[2];
               // Positions are read 100 ms after the views become visible rather than at once, so
               // the newly shown views have had time to be laid out.
               int[] hideButtonLocation = new int[2];
               KeyboardQuantityUtil.this.hideButton.getLocationOnScreen(hideButtonLocation);
               KeyboardQuantityUtil.this.editText.getLocationOnScreen(editTextLocation);
               int editTextHeight = KeyboardQuantityUtil.this.editText.getMeasuredHeight();
               // The offset is the field's bottom edge minus the hide button's top edge, both in
               // screen coordinates. For example, a field at 900 with height 80 and the button at
               // 850 gives 130, and the anchor moves up 130 px. A result of zero or less means the
               // field is above the keyboard, and nothing moves.
               KeyboardQuantityUtil.this.keyboardOffset = editTextLocation[1] + editTextHeight - hideButtonLocation[1];
               if(KeyboardQuantityUtil.this.keyboardOffset > 0 && KeyboardQuantityUtil.this.anchorView != null) {
                  KeyboardQuantityUtil.this.anchorView.offsetTopAndBottom(-KeyboardQuantityUtil.this.keyboardOffset);
               }

            }
         }, 100L);
      }

   }

   /**
    * Returns the full amount unchanged. Shares are exact integer quotients, not rounded to
    * multiples of 100, and have 100 as the lowest result.
    */
   public static class FixedLot100Strategy implements KeyboardQuantityUtil.QuantityStrategy {
      public final int lotSize;

      public FixedLot100Strategy() {
         this.lotSize = 100;
      }

      @Override
      public int calcFull(int quantity) {
         return quantity;
      }

      @Override
      public int calcHalf(int quantity) {
         return this.roundQuantity(quantity, 2);
      }

      @Override
      public int calcQuarter(int quantity) {
         return this.roundQuantity(quantity, 4);
      }

      @Override
      public int calcThird(int quantity) {
         return this.roundQuantity(quantity, 3);
      }

      /**
       * Examples: (1050, 2) gives 525; (150, 2) gives 75, raised to 100. A quantity of 100 or
       * less, such as 80, is returned as is.
       */
      public final int roundQuantity(int quantity, int divider) {
         if(quantity > 100) {
            int part = quantity / divider;
            if(part <= 100) {
               quantity = 100;
            } else {
               quantity = part;
            }
         }

         return quantity;
      }
   }

   /**
    * Works like FixedLot100Strategy with 200 as the lowest result. Examples: (1050, 3) gives 350;
    * (300, 2) gives 150, raised to 200; 150 stays 150.
    */
   public static class FixedLot200Strategy implements KeyboardQuantityUtil.QuantityStrategy {
      public final int lotSize;

      public FixedLot200Strategy() {
         this.lotSize = 200;
      }

      @Override
      public int calcFull(int quantity) {
         return quantity;
      }

      @Override
      public int calcHalf(int quantity) {
         return this.roundQuantity(quantity, 2);
      }

      @Override
      public int calcQuarter(int quantity) {
         return this.roundQuantity(quantity, 4);
      }

      @Override
      public int calcThird(int quantity) {
         return this.roundQuantity(quantity, 3);
      }

      public final int roundQuantity(int quantity, int divider) {
         if(quantity > 200) {
            int part = quantity / divider;
            if(part <= 200) {
               quantity = 200;
            } else {
               quantity = part;
            }
         }

         return quantity;
      }
   }

   /**
    * The full amount is rounded down to whole units unless odd lots are allowed. The shares use
    * roundToLot with the unit as lot size.
    */
   public static class HandUnitStrategy implements KeyboardQuantityUtil.QuantityStrategy {
      public int unitSize;
      public boolean oddLotAllowed;

      public static void applyUnitName(KeyboardQuantityUtil.HandUnitStrategy strategy, String unitName) {
         strategy.parseUnit(unitName);
      }

      /**
       * Compares against two fixed unit names: the first gives 100 and the second gives 1000. Any
       * other value gives 100; TextUtils.equals also accepts null.
       */
      public final void parseUnit(String unitName) {
         int unit;
         if(TextUtils.equals("\u624b", unitName)) {
            unit = 100;
         } else if(TextUtils.equals("\u5f20", unitName)) {
            unit = 1000;
         } else {
            unit = 100;
         }

         this.unitSize = unit;
      }

      @Override
      public int calcFull(int quantity) {
         // With unit 1000, 2500 gives 2000, or stays 2500 when odd lots are allowed.
         int result = quantity;
         if(!this.oddLotAllowed) {
            int unit = this.unitSize;
            result = quantity / unit * unit;
         }

         return result;
      }

      @Override
      public int calcHalf(int quantity) {
         // With unit 100, 1050 gives part 525 and result 500.
         return KeyboardQuantityUtil.roundToLot(quantity, KeyboardQuantityUtil.PositionType.HALF.getPosDivider(), this.unitSize);
      }

      @Override
      public int calcQuarter(int quantity) {
         return KeyboardQuantityUtil.roundToLot(quantity, KeyboardQuantityUtil.PositionType.ONE_QUARTER.getPosDivider(), this.unitSize);
      }

      @Override
      public int calcThird(int quantity) {
         return KeyboardQuantityUtil.roundToLot(quantity, KeyboardQuantityUtil.PositionType.ONE_THIRD.getPosDivider(), this.unitSize);
      }

      public void setOddLotAllowed(boolean allowed) {
         this.oddLotAllowed = allowed;
      }
   }

   /**
    * Supplies the divisor for each preset share. FULL's divisor of 1 is what lets
    * roundToLotWithFlag pass odd amounts through.
    */
   public static enum PositionType {
      FULL(1),
      HALF(2),
      ONE_THIRD(3),
      ONE_QUARTER(4);

      private int posDivider;

      private PositionType(int posDivider) {
         this.posDivider = posDivider;
      }

      public int getPosDivider() {
         return this.posDivider;
      }
   }

   /**
    * A share is the number of whole 100-lots in the quantity divided by n, so there is no lowest
    * result. For example, calcHalf(150) gives 150 / 200 = 0. Only calcFull looks at the odd-lot
    * flag.
    */
   public static class HundredLotStrategy implements KeyboardQuantityUtil.QuantityStrategy {
      public boolean oddLotAllowed;

      @Override
      public int calcFull(int quantity) {
         int result = quantity;
         if(!this.oddLotAllowed) {
            result = quantity / 100 * 100;
         }

         return result;
      }

      @Override
      public int calcHalf(int quantity) {
         return quantity / 200 * 100;
      }

      @Override
      public int calcQuarter(int quantity) {
         return quantity / 400 * 100;
      }

      @Override
      public int calcThird(int quantity) {
         return quantity / 300 * 100;
      }

      public void setOddLotAllowed(boolean allowed) {
         this.oddLotAllowed = allowed;
      }
   }

   /**
    * All four presets go through roundToLotWithFlag, using the lot size from usePositionStrategy.
    * The odd-lot flag affects only calcFull, because only FULL has divisor 1.
    */
   public static class PositionLotStrategy implements KeyboardQuantityUtil.QuantityStrategy {
      public boolean oddLotAllowed;
      public int lotSize;

      @Override
      public int calcFull(int quantity) {
         // With lot size 100, 1050 gives 1000, or 1050 when odd lots are allowed.
         return KeyboardQuantityUtil.roundToLotWithFlag(this.oddLotAllowed, quantity, KeyboardQuantityUtil.PositionType.FULL.getPosDivider(), this.lotSize);
      }

      @Override
      public int calcHalf(int quantity) {
         return KeyboardQuantityUtil.roundToLotWithFlag(this.oddLotAllowed, quantity, KeyboardQuantityUtil.PositionType.HALF.getPosDivider(), this.lotSize);
      }

      @Override
      public int calcQuarter(int quantity) {
         return KeyboardQuantityUtil.roundToLotWithFlag(this.oddLotAllowed, quantity, KeyboardQuantityUtil.PositionType.ONE_QUARTER.getPosDivider(), this.lotSize);
      }

      @Override
      public int calcThird(int quantity) {
         return KeyboardQuantityUtil.roundToLotWithFlag(this.oddLotAllowed, quantity, KeyboardQuantityUtil.PositionType.ONE_THIRD.getPosDivider(), this.lotSize);
      }

      public void setLotSize(int lotSize) {
         this.lotSize = lotSize;
      }

      public void setOddLotAllowed(boolean allowed) {
         this.oddLotAllowed = allowed;
      }
   }

   /**
    * Each callback runs right after its preset button has written the field; the hide button has
    * no callback.
    */
   public interface QuantityActionListener {
      void onLeftButton1Clicked();

      void onLeftButton2Clicked();

      void onLeftButton3Clicked();

      void onLeftButton4Clicked();
   }

   /**
    * Each method takes the available amount and returns the amount that a preset button writes
    * into the field.
    */
   public interface QuantityStrategy {
      int calcFull(int quantity);

      int calcHalf(int quantity);

      int calcQuarter(int quantity);

      int calcThird(int quantity);
   }

   /**
    * Returns the full amount unchanged; shares use roundToLot with unit 1 or 10. For example, with
    * unit 10, calcHalf(55) gives part 27 and result 20.
    */
   public static class SheetUnitStrategy implements KeyboardQuantityUtil.QuantityStrategy {
      public int unitSize;

      public static void applyUnitName(KeyboardQuantityUtil.SheetUnitStrategy strategy, String unitName) {
         strategy.parseUnit(unitName);
      }

      /**
       * The first fixed unit name gives 1; the second name, any other value and null all give 10.
       */
      public final void parseUnit(String unitName) {
         byte unit;
         if(TextUtils.equals("\u624b", unitName)) {
            unit = 1;
         } else if(TextUtils.equals("\u5f20", unitName)) {
            unit = 10;
         } else {
            unit = 10;
         }

         this.unitSize = unit;
      }

      @Override
      public int calcFull(int quantity) {
         return quantity;
      }

      @Override
      public int calcHalf(int quantity) {
         return KeyboardQuantityUtil.roundToLot(quantity, KeyboardQuantityUtil.PositionType.HALF.getPosDivider(), this.unitSize);
      }

      @Override
      public int calcQuarter(int quantity) {
         return KeyboardQuantityUtil.roundToLot(quantity, KeyboardQuantityUtil.PositionType.ONE_QUARTER.getPosDivider(), this.unitSize);
      }

      @Override
      public int calcThird(int quantity) {
         return KeyboardQuantityUtil.roundToLot(quantity, KeyboardQuantityUtil.PositionType.ONE_THIRD.getPosDivider(), this.unitSize);
      }
   }

   /**
    * Works like HundredLotStrategy but in lots of 1000. For example, 5500 gives 5000 for full,
    * 2000 for half, and 1000 for both third and quarter.
    */
   public static class ThousandLotStrategy implements KeyboardQuantityUtil.QuantityStrategy {
      public boolean oddLotAllowed;

      @Override
      public int calcFull(int quantity) {
         int result = quantity;
         if(!this.oddLotAllowed) {
            result = quantity / 1000 * 1000;
         }

         return result;
      }

      @Override
      public int calcHalf(int quantity) {
         return quantity / 2000 * 1000;
      }

      @Override
      public int calcQuarter(int quantity) {
         return quantity / 4000 * 1000;
      }

      @Override
      public int calcThird(int quantity) {
         return quantity / 3000 * 1000;
      }

      public void setOddLotAllowed(boolean allowed) {
         this.oddLotAllowed = allowed;
      }
   }
}
