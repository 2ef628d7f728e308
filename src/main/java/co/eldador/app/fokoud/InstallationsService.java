/*
 * One Retrofit call that posts an Installation as JSON and parses the server's reply into a new
 * Installation.
 */
package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Installation;

import retrofit.http.Body;
import retrofit.http.POST;

public interface InstallationsService {

    @POST("/installations")
    Installation create(@Body Installation mInstallation);
}
