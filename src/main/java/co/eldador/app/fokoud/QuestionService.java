/*
 * Posts a support question to the questions endpoint; the caller gets only the raw response back.
 */
package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Question;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Sends a support question.
 */
public interface QuestionService {

    @POST("/questions")
    Response question(@Body Question question);
}
