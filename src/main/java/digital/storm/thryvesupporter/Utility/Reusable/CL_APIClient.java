package digital.storm.thryvesupporter.Utility.Reusable;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client every screen uses to reach the server. The base URL is read from the
 * system property "api.base.url" (a start script or a test points it at a server on 127.0.0.1) and
 * falls back to http://127.0.0.1:8080/. The client is cached per base URL, so a changed property
 * takes effect on the next call.
 */
public class CL_APIClient
{
    //region Fields
    private static final String _BASE_URL_PROPERTY = "api.base.url";
    private static final String _DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static Retrofit _Retrofit;
    private static String _BaseURL;
    //endregion

    //region Public methods
    /**
     * Returns the client for the current base URL. Responses are parsed with Gson, and every
     * callback is handed to the main thread, so onResponse and onFailure may touch views.
     */
    public static synchronized Retrofit PGetRetrofitAPIClient()
    {
        String LC_BaseURL = MGetBaseURL();

        if (_Retrofit == null || !LC_BaseURL.equals(_BaseURL))
        {
            _Retrofit = new Retrofit.Builder()
                    .baseUrl(LC_BaseURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // The main looper is looked up for each callback rather than once, so a
                    // cached client never posts to a looper that has since been replaced.
                    .callbackExecutor(LC_Command -> new Handler(Looper.getMainLooper()).post(LC_Command))
                    .build();
            _BaseURL = LC_BaseURL;
        }
        return _Retrofit;
    }
    //endregion

    //region Private methods
    /**
     * Retrofit resolves the interface's relative paths under the base URL only when it ends in a
     * slash, so one is added when the setting lacks it.
     */
    private static String MGetBaseURL()
    {
        String LC_BaseURL = System.getProperty(_BASE_URL_PROPERTY, _DEFAULT_BASE_URL);

        if (LC_BaseURL == null || LC_BaseURL.trim().isEmpty())
        {
            LC_BaseURL = _DEFAULT_BASE_URL;
        }
        LC_BaseURL = LC_BaseURL.trim();

        if (!LC_BaseURL.endsWith("/"))
        {
            LC_BaseURL += "/";
        }
        return LC_BaseURL;
    }
    //endregion
}
