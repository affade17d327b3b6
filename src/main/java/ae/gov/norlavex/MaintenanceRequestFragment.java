/*
 * Sends one maintenance request per tap and reports the outcome in tvResult. sendRequest checks
 * the text, reads the user id, shows a sending notice and enqueues the call. The callback then
 * shows one of four texts: the reference when the server returned one, the body's message when it
 * did not, the error body's "Message" for a non-success status, or the network error when that
 * body cannot be read or the call itself fails.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.model.MaintenanceRequest;
import ae.gov.norlavex.model.MaintenanceResponse;
import ae.gov.norlavex.utils.Constants;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Maintenance request form of the community portal: the description is sent with
 * ApiService.requestMaintenance for the signed-in user ("UId"), and the server's reference or its
 * "Message" is shown under the form. An empty description is refused on the form.
 */
public class MaintenanceRequestFragment extends BaseFragment implements View.OnClickListener {

    private EditText etDescription;
    private TextView tvResult;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintenance_request, container, false);
        etDescription = view.findViewById(R.id.et_maintenance_description);
        tvResult = view.findViewById(R.id.tv_maintenance_result);
        view.findViewById(R.id.btn_send_maintenance).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send_maintenance) {
            sendRequest();
        }
    }

    private void sendRequest() {
        String description = etDescription.getText().toString().trim();
        if (description.isEmpty()) {
            etDescription.setError(getString(R.string.portal_maintenance_required));
            return;
        }
        // Stays 0 when the stored id is missing or not a number. For example, "" or "abc" leave 0,
        // while "17" gives 17.
        int userId = 0;
        try {
            userId = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(Constants.UID_KEY, ""));
        } catch (NumberFormatException e) {
            // Not signed in: the server refuses the unknown user and its message is shown.
        }
        // Shown at once and replaced when the callback runs.
        tvResult.setText(R.string.portal_sending);
        SZHPApp.getApiService().requestMaintenance(new MaintenanceRequest(userId, description))
                .enqueue(new Callback<MaintenanceResponse>() {
                    @Override
                    public void onResponse(Call<MaintenanceResponse> call, Response<MaintenanceResponse> response) {
                        // The callback can run after the screen has left. getString and the views
                        // need an attached fragment, so nothing is updated then.
                        if (!isAdded()) return;
                        MaintenanceResponse body = response.body();
                        if (response.isSuccessful() && body != null) {
                            // A successful answer without a reference shows the server's message
                            // and keeps the description, so the user can retry.
                            if (body.getRequestNo() != null) {
                                tvResult.setText(getString(R.string.portal_request_reference, body.getRequestNo()));
                                // The description is cleared only once a reference confirms the
                                // request.
                                etDescription.setText("");
                            } else {
                                tvResult.setText(body.getMessage());
                            }
                        } else {
                            try {
                                // The error body may be missing, not JSON, or lack "Message". Any
                                // of these throws and falls through to the network error text.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                tvResult.setText(jObjError.getString("Message"));
                            } catch (Exception e) {
                                tvResult.setText(R.string.network_error);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MaintenanceResponse> call, Throwable t) {
                        Log.e(TAG, "maintenance request failed, " + t.getLocalizedMessage());
                        // Always logged. The text is set only while the fragment is attached.
                        if (isAdded()) tvResult.setText(R.string.network_error);
                    }
                });
    }
}
