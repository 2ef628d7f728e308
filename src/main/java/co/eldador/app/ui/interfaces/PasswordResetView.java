/*
 * Lets password-reset logic reach the three password fields, the next button and string resources,
 * and show or clear one error message.
 */
package co.eldador.app.ui.interfaces;

import android.widget.Button;
import android.widget.EditText;

public interface PasswordResetView {

    EditText getOldPasswordView();
    EditText getNewPasswordView();
    EditText getPasswordConfirmView();

    void showPasswordErrorMessage(String errorMessage);
    void clearPasswordErrorMessage();

    String getString(int stringId);

    Button getNextButton();
}
