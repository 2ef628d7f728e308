/*
 * Runs model hooks around Retrofit's Gson conversion. fromBody lets the superclass parse the body,
 * then calls afterConversionFromJson on a RestObject result or on each element of a List result.
 * toBody lets a RestObject hand back the object that is really serialized, then delegates to the
 * superclass. Exceptions thrown by either hook are logged and swallowed, so conversion still
 * returns the object rather than failing.
 */
package co.eldador.app.fokoud;

import android.util.Log;

import co.eldador.app.fokoud.models.RestObject;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RestConverter extends GsonConverter {

    public static final String TAG = "RestConverter";

    public RestConverter(Gson gson) {
        super(gson);
    }
    public RestConverter(Gson gson, String charset) {
        super(gson, charset);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        Object obj = super.fromBody(body, type);
        return afterConversionFromJson(obj);
    }

    public TypedOutput toBody(Object object) {
        return super.toBody(beforeConversionToJson(object));
    }

    /**
     * Returns either the same object or a new object that should be converted into JSON
     */
    private Object beforeConversionToJson(Object obj) {
        try {
            if (obj instanceof RestObject) {
                // The hook may return a different object, and that returned object is what gets
                // serialized instead of the original.
                obj = ((RestObject) obj).beforeConversionToJson();
            }
        } catch (Exception e) {
            Log.e(TAG, "beforeConversion", e);
        }
        return obj;
    }

    /**
     * Runs the post-conversion hook on the object, or on each element of a list, and returns the object
     */
    private Object afterConversionFromJson(Object obj) {
        // A null parse result is returned before logging, because getClass() would throw on null.
        if( obj == null )
            return null;
        Log.i(TAG, "afterConversion " + obj.getClass().getName());
        try {
            if (obj instanceof RestObject) {
                ((RestObject)obj).afterConversionFromJson();
            } else if( obj instanceof List) {
                // Each element is cast to RestObject inside the try, so a null or non-RestObject
                // element throws, the loop stops there, later elements are not hooked, and the
                // list is still returned.
                for( RestObject ro : (List<RestObject>)obj ) {
                    ro.afterConversionFromJson();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "afterConversion", e);
        }
        return obj;
    }
}
