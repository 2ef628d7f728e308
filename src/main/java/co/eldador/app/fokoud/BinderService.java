package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Binder;

import retrofit.http.EncodedPath;
import retrofit.http.GET;

public interface BinderService {

    @GET("/{baseUrl}")
    Binder getSections(@EncodedPath("baseUrl") String baseUrl);
}
