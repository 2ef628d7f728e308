/*
 * Posts a question through the REST question service and, once that call returns, reports the same
 * question object to the notifier as the success result.
 */
package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.dao.Notifier;
import co.eldador.app.fokoud.QuestionService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Question;

public class CreateQuestionTask extends Task {
    private Question question;
    private Notifier notifier;

    public CreateQuestionTask(Question question, Notifier n, Context context) {
        super(n, context);
        this.question = question;
        notifier = n;
    }

    @Override
    public Object go() {
        RestAPIFactory.create(QuestionService.class).question(question);
        // The service's return value is discarded, so listeners receive the object that was sent.
        notifier.notifySuccess(question);
        return null;
    }
}
