/*
 * Shows the community portal screen, where each tile opens group chat, maintenance requests or
 * calendar events, and theme, speech and zoom controls hand off to MainActivity. The calendar
 * opens only once both calendar permissions are held, and they are requested first if not. Group
 * chat runs a chain of asynchronous steps: a Retrofit call fetches the community's chat names and
 * room id, and the names are saved to default preferences. A QuickBlox login follows, either
 * reusing a live chat login, restoring a stored session or logging in a fresh user, who is signed
 * up and logged in again on an unauthorized error. Every path that succeeds ends by opening
 * GroupChatFragment with the chat name and room id, and groupRoomId, qbChatName and
 * chatLoginRetries carry state between these callbacks.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.model.CommunityDetailsRequest;
import ae.gov.norlavex.model.CommunityDetailsResponse;
import ae.gov.norlavex.quickbloxChat.ChatHelper;
import ae.gov.norlavex.quickbloxChat.ProgressDialogFragment;
import ae.gov.norlavex.quickbloxChat.SharedPrefsHelper;
import ae.gov.norlavex.utils.Constants;
import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;

/**
 * Receives its own clicks and text selections; text selections are forwarded to MainActivity
 * unchanged.
 */
public class CommunityPortalFragment extends BaseFragment
        implements View.OnClickListener, OnTextSelectListener {

    private View parentView;

    /**
     * Set from the community details response and passed on as the chat room id; szhpUserLogin
     * does nothing while it is null or empty.
     */
    private String groupRoomId;
    /**
     * The English or Arabic chat name, chosen in proceedToChatLogin from the "language"
     * preference.
     */
    private String qbChatName;

    private static final int CALENDAR_PERMISSIONS_REQUEST_CODE = 1;
    /**
     * With the post-increment check in loginToChat, a value of 3 allows three retries, so four
     * attempts in all.
     */
    private static final int CHAT_LOGIN_RETRIES = 3;
    /**
     * Reset to 0 each time the user taps group chat, so each tap gets a fresh set of retries.
     */
    private int chatLoginRetries;
    private ArrayList<QBUser> qbUsers = new ArrayList<QBUser>();

    private CustomSelectableTextview tvGroupChat;
    private CustomSelectableTextview tvTitle;
    private CustomSelectableTextview tvMaintenance;
    private CustomSelectableTextview tvCalendar;
    private CustomSelectableTextview tvComingSoon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating through a clone themed from Constants.getAppTheme means a detach/attach in
        // reloadFragment re-inflates with whatever theme is current.
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), Constants.getAppTheme(getActivity(), null)));

        // Keeps this instance, with its fields, across configuration changes, so callbacks still
        // running find the same groupRoomId and retry count.
        setRetainInstance(true);

        return themedInflater.inflate(R.layout.fragment_community_portal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentView = view;
        initTextViews();
        initClickListeners();
    }

    private void initTextViews() {
        tvTitle = parentView.findViewById(R.id.tv_community_title);
        tvGroupChat = parentView.findViewById(R.id.tv_group_chat);
        tvMaintenance = parentView.findViewById(R.id.tv_maintenance);
        tvCalendar = parentView.findViewById(R.id.tv_calendar);
        tvComingSoon = parentView.findViewById(R.id.tv_coming_soon);
    }

    private void initClickListeners() {
        parentView.findViewById(R.id.iv_group_chat).setOnClickListener(this);
        parentView.findViewById(R.id.iv_maintenance_request).setOnClickListener(this);
        parentView.findViewById(R.id.iv_calendar_events).setOnClickListener(this);
        parentView.findViewById(R.id.iv_coming_soon).setOnClickListener(this);

        parentView.findViewById(R.id.menu_blind).setOnClickListener(this);
        parentView.findViewById(R.id.menu_volume).setOnClickListener(this);
        parentView.findViewById(R.id.zoom_out).setOnClickListener(this);
        parentView.findViewById(R.id.zoom_in).setOnClickListener(this);

        tvGroupChat.setOnClickListener(this);
        tvCalendar.setOnClickListener(this);
        tvMaintenance.setOnClickListener(this);

        // Runs after initTextViews, which must already have filled the text view fields.
        addTextSelectedListeners();
    }

    private void addTextSelectedListeners() {
        tvTitle.addOnTextSelectionListener(this);
        tvGroupChat.addOnTextSelectionListener(this);
        tvMaintenance.addOnTextSelectionListener(this);
        tvCalendar.addOnTextSelectionListener(this);
        tvComingSoon.addOnTextSelectionListener(this);
    }

    @Override
    void refresh() {
        reloadFragment();
    }

    /**
     * Detaching and attaching the same fragment destroys and recreates its view, so onCreateView
     * and onViewCreated run again with the current theme and font size; both refresh and
     * updateFontSize rely on this.
     */
    private void reloadFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .detach(this).attach(this).commit();
    }

    @Override
    void updateFontSize(int fontSize) {
        reloadFragment();
    }

    @Override
    public void onClick(View view) {
        // Image and text ids of a tile share one case, so either one does the same thing.
        switch (view.getId()) {
            case R.id.iv_calendar_events:
            case R.id.tv_calendar:
                // Both READ_CALENDAR and WRITE_CALENDAR must be granted; otherwise the request
                // goes out and the calendar is opened later from onRequestPermissionsResult.
                if (!calendarPermissionsGranted())
                    requestPermissions(getCalendarPermissions(), CALENDAR_PERMISSIONS_REQUEST_CODE);
                else {
                    ((MainActivity) getActivity()).loadFragment(new CalendarFragment());
                }
                break;

            case R.id.iv_group_chat:
            case R.id.tv_group_chat:
                initQuickBloxChat();
                break;

            case R.id.iv_maintenance_request:
            case R.id.tv_maintenance:
                ((MainActivity) getActivity()).loadFragment(new MaintenanceRequestFragment());
                break;
            case R.id.menu_blind:
                ((MainActivity) getActivity()).showThemePopUpMenu(view);
                break;
            case R.id.menu_volume:
                ((MainActivity) getActivity()).speak(view);
                break;
            // Each zoom button first changes the font size, then asks the activity to refresh so
            // the new size is applied.
            case R.id.zoom_in:
                ((MainActivity) getActivity()).zoomInFont();
                ((MainActivity) getActivity()).refresh();
                break;
            case R.id.zoom_out:
                ((MainActivity) getActivity()).zoomOutFont();
                ((MainActivity) getActivity()).refresh();
                break;
            default:
                break;
        }
    }


    @Override
    public void onTextSelected(CustomSelectableTextview textView, String selectedText) {
        ((MainActivity) getActivity()).onTextSelected(textView, selectedText);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks the live permission state rather than grantResults; if either permission is still
        // denied, nothing opens and no message is shown.
        if (requestCode == CALENDAR_PERMISSIONS_REQUEST_CODE && calendarPermissionsGranted())
            ((MainActivity) getActivity()).loadFragment(new CalendarFragment());
    }

    private boolean calendarPermissionsGranted() {
        // Returns false at the first permission not granted, for example when READ_CALENDAR is
        // granted but WRITE_CALENDAR is not.
        for (String permission : getCalendarPermissions()) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED)
                return false;
        }

        return true;
    }

    private String[] getCalendarPermissions() {
        return new String[]{READ_CALENDAR, WRITE_CALENDAR};
    }


    /****************************************************** Chat ****************************************************/
    private void initQuickBloxChat() {
        chatLoginRetries = 0;
        getCommunityDetails();
    }

    private void getCommunityDetails() {
        String communityId = "";
        int userId = 0;
        // Reads "UId" from the activity's own preferences object, while szhpUserLogin reads the
        // same key from the default preferences.
        SharedPreferences sharedPreferences = ((BaseActivity)getActivity()).sharedPreferences;

        communityId = sharedPreferences.getString("UId", "");
        // When "UId" is missing it reads as "", parseInt throws, the trace is printed, and the
        // request still goes out with userId 0.
        try {
            userId = Integer.parseInt(communityId);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Shown before the call and hidden in both onResponse and onFailure, so the dialog closes
        // whatever the outcome.
        ProgressDialogFragment.show(getActivity().getSupportFragmentManager(), R.string.loading_chat);
        SZHPApp.getApiService().getCommunityChatDetails(new CommunityDetailsRequest(userId))
                .enqueue(new Callback<CommunityDetailsResponse>() {
                    @Override
                    public void onResponse(Call<CommunityDetailsResponse> call, Response<CommunityDetailsResponse> response) {
                        // An answer that arrives after the screen has left its activity is dropped.
                        if (!isAdded()) return;
                        ProgressDialogFragment.hide(getActivity().getSupportFragmentManager());
                        if (response.isSuccessful()) {
                            // If the body is null or has no English name, the dialog is hidden and
                            // the flow stops without any message.
                            if (response.body() != null && response.body().getNameEng() != null) {
                                // Both names are stored together so proceedToChatLogin can pick
                                // one by language; a name that was never stored falls back to the
                                // fixed default there.
                                PreferenceManager.getDefaultSharedPreferences(getActivity()
                                        .getApplicationContext())
                                        .edit().putString("QbChatNameEng", response.body().getNameEng())
                                        .putString("QbChatNameAr", response.body().getNameAra())
                                        .apply();
                                groupRoomId = response.body().getGroupId();
                                // The chat flow continues only when the app's QuickBlox configs
                                // are loaded; otherwise checkConfigsWithError shows a toast and
                                // stops here.
                                if (checkConfigsWithError())
                                proceedToChatLogin();
                            }
                        } else {
                            try {
                                // Expects a JSON error body with a "Message" field; a missing
                                // body, non-JSON text or an absent field lands in the catch, and
                                // that exception's message is shown instead.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Toast.makeText(getContext(), jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CommunityDetailsResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        ProgressDialogFragment.hide(getActivity().getSupportFragmentManager());
                        Log.e(TAG, "community details failed, " + t.getLocalizedMessage());
                        // The toast is skipped when the activity is already finishing.
                        if (!getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    private void proceedToChatLogin() {
        // Any "language" value other than "en" selects the Arabic name; with no value stored, the
        // default "en" selects the English one.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .getString("language", "en").equals("en")) {
            qbChatName = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                    .getString("QbChatNameEng", "SZHP");
        } else {
            qbChatName = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                    .getString("QbChatNameAr", "SZHP");
        }
        // A QBUser saved by an earlier successful login means a stored session can be restored
        // instead of logging in from scratch.
        if (checkSignIn()) {
            restoreChatSession();
        } else {
            szhpUserLogin();
        }
    }

    private void szhpUserLogin() {
        // parseInt below requires this value to be decimal digits, since it becomes the QuickBlox
        // user id; it is also the login, with the shared password from the sample configs.
        String userLogin = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .getString("UId", "");
        if (groupRoomId != null && !groupRoomId.isEmpty()) {
            QBUser loggedInQbUser = new QBUser(userLogin, SZHPApp.getSampleConfigs().getUsersPassword());
            // The full name joins the chosen chat name and the login, for example a chat name
            // "Block A" and login "42" give "Block A_42".
            loggedInQbUser.setFullName(qbChatName + "_" + userLogin);
            loggedInQbUser.setId(Integer.parseInt(userLogin));
            StringifyArrayList<String> userTags = new StringifyArrayList<>();
            userTags.add(SZHPApp.getSampleConfigs().getUsersTag());
            loggedInQbUser.setTags(userTags);
            loginToQuickBlox(loggedInQbUser, R.string.loading_chat);
        }
    }

    protected boolean checkSignIn() {
        return SharedPrefsHelper.getInstance().hasQbUser();
    }

    private void restoreChatSession() {
        // If the chat connection is still live, the group chat opens at once with no network call
        // and no progress dialog.
        if (ChatHelper.getInstance().isLogged()) {
            GroupChatFragment groupChatFragment = new GroupChatFragment();
            Bundle groupBundle = new Bundle();
            groupBundle.putString("qbChatName", qbChatName);
            groupBundle.putString("QbRoomJid", groupRoomId);
            groupChatFragment.setArguments(groupBundle);
            ((MainActivity) getActivity()).loadFragment(groupChatFragment);
        } else {
            QBUser currentUser = getUserFromSession();
            // A null here means there were no session parameters, so the flow falls back to a
            // fresh login with the stored credentials.
            if (currentUser == null) {
                szhpUserLogin();
            } else {
                loginToChat(currentUser, R.string.loading_chat);
            }
        }
    }

    /**
     * Called only after checkSignIn found a stored user, so the stored user is expected to be
     * non-null. Without session parameters it destroys the ChatHelper state and returns null;
     * otherwise it gives the stored user the session's user id.
     */
    private QBUser getUserFromSession() {
        QBUser user = SharedPrefsHelper.getInstance().getQbUser();
        QBSessionManager sessionManager = QBSessionManager.getInstance();

        if (sessionManager.getSessionParameters() == null) {
            ChatHelper.getInstance().destroy();
            return null;
        }

        user.setId(sessionManager.getSessionParameters().getUserId());
        return user;
    }

    private void loginToChat(final QBUser user, final int progressMessage) {
        ProgressDialogFragment.show(getActivity().getSupportFragmentManager(), progressMessage);
        ChatHelper.getInstance().loginToChat(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle b) {
                if (!isAdded()) return;
                Log.v(TAG, "Chat login onSuccess()");
                ProgressDialogFragment.hide(getActivity().getSupportFragmentManager());

                GroupChatFragment groupChatFragment = new GroupChatFragment();
                Bundle groupBundle = new Bundle();
                groupBundle.putString("qbChatName", qbChatName);
                groupBundle.putString("QbRoomJid", groupRoomId);
                groupChatFragment.setArguments(groupBundle);
                ((MainActivity) getActivity()).loadFragment(groupChatFragment);
            }

            @Override
            public void onError(QBResponseException e) {
                // With retries starting at 0, errors one to three see 0, 1 and 2, each below 3,
                // and retry; the fourth error sees 3 and stops, leaving the dialog hidden.
                if (!isAdded()) return;
                ProgressDialogFragment.hide(getActivity().getSupportFragmentManager());
                Log.w(TAG, "Chat login onError(): " + e);
                // Tried again a few times at most; then the user can tap the chat again.
                if (chatLoginRetries++ < CHAT_LOGIN_RETRIES) {
                    Toast.makeText(getActivity(), "" + getString(R.string.error_recreate_session), Toast.LENGTH_SHORT).show();

                    // Retries with the same user, and each retry shows the progress dialog again.
                    loginToChat(user, progressMessage);
                }
            }
        });
    }

    private void loginToQuickBlox(final QBUser loggedInQbUser, int loading_chat) {

        ProgressDialogFragment.show(getActivity().getSupportFragmentManager(), loading_chat);
        ChatHelper.getInstance().login(loggedInQbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                if (!isAdded()) return;
                Log.v(TAG, "User Signin onSuccess()");
                ProgressDialogFragment.hide(getActivity().getSupportFragmentManager());
                // The user is saved only after a successful login, which is what checkSignIn looks
                // for on the next tap.
                SharedPrefsHelper.getInstance().saveQbUser(loggedInQbUser);
                GroupChatFragment groupChatFragment = new GroupChatFragment();
                Bundle groupBundle = new Bundle();
                groupBundle.putString("qbChatName", qbChatName);
                groupBundle.putString("QbRoomJid", groupRoomId);
                // Only this path adds the logged-in user to the arguments; the other two paths
                // pass just the name and room id.
                groupBundle.putSerializable("loggedInQbUser", loggedInQbUser);
                groupChatFragment.setArguments(groupBundle);
                ((MainActivity) getActivity()).loadFragment(groupChatFragment);
            }

            @Override
            public void onError(QBResponseException errors) {
                if (!isAdded()) return;
                ProgressDialogFragment.hide(getActivity().getSupportFragmentManager());
                Log.w(TAG, "User Signin onError(): " + errors.getLocalizedMessage());
                // An unauthorized result means the user may not exist yet, so it leads to sign-up;
                // any other error is only logged and the flow ends.
                if (errors.getHttpStatusCode() == 401 || errors.getErrors().get(0).equalsIgnoreCase("Unauthorized")) {
                    signUpUserToQb(loggedInQbUser);
                }
            }
        });

    }


    /**
     * After a successful sign-up it calls loginToQuickBlox again with the same user, so that
     * user's credentials are used for both steps. A sign-up error is only logged, with no message
     * for the user.
     */
    private void signUpUserToQb(final QBUser user) {
        ProgressDialogFragment.show(getActivity().getSupportFragmentManager(), R.string.loading_chat);
        ChatHelper.getInstance().signUp(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void res, Bundle bundle) {
                if (!isAdded()) return;
                ProgressDialogFragment.hide(getActivity().getSupportFragmentManager());
                // sign in the user after successful sign up
                loginToQuickBlox(user, R.string.loading_chat);
            }

            @Override
            public void onError(QBResponseException e) {
                if (!isAdded()) return;
                ProgressDialogFragment.hide(getActivity().getSupportFragmentManager());
                Log.d("singUpError", e.getLocalizedMessage());
            }
        });
    }


    protected boolean checkConfigsWithError() {
        if (!sampleConfigIsCorrect()) {
            showToastErrorParsingConfigs();
            return false;
        }

        return true;
    }

    /**
     * Only checks that the configs object exists, not the values it holds.
     */
    protected boolean sampleConfigIsCorrect() {
        return SZHPApp.getInstance().getQbConfigs() != null;
    }

    protected void showToastErrorParsingConfigs() {
        Toast.makeText(getActivity(), "" + getString(R.string.error_parsing_configs), Toast.LENGTH_SHORT).show();
    }

}
