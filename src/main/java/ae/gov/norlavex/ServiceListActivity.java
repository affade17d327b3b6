/*
 * Shows a two-column grid of fixed service tiles inside a screen with a navigation drawer, and
 * opens the tapped tile's web address in WebActivity. onCreate builds the tile list once with
 * getServices and hands it to the adapter. The touch listener then looks up the same servicesList
 * by the tapped position, so the adapter must show that list in its own order. The drawer toggle
 * ties the toolbar button to the drawer, and onBackPressed closes an open drawer before leaving
 * the screen.
 */
package ae.gov.norlavex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

public class ServiceListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private final static String TAG = ServiceListActivity.class.getSimpleName();
    /**
     * Assigned in onCreate and read in onBackPressed, so back handling depends on onCreate having
     * completed.
     */
    private DrawerLayout drawerLayout;
    private BooksRecyclerAdapter mAdapter;
    /**
     * Holds the list the adapter displays; the click handler indexes it by position, so replacing
     * or reordering it without updating the adapter would open the wrong address.
     */
    private ArrayList<ServiceItem> servicesList;
    private RecyclerView recyclerView;
    SharedPreferences mPref;
    Handler handler;
    private long timeOut = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.recyclerView);

        // A span count of 2 places tiles in two columns, so the 34 entries from getServices fill
        // 17 rows.
        GridLayoutManager layoutManager = new GridLayoutManager(ServiceListActivity.this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // One spacing value is 0 dp and the other three are 8 dp. Each goes through dpToPx, so the
        // gaps scale with screen density, for example 16 px each at density 2.0.
        recyclerView.addItemDecoration(
                new ItemDecoration(
                        dpToPx(0),
                        dpToPx(8),
                        dpToPx(8),
                        dpToPx(8)
                )
        );

        // The list must exist before the adapter and the click handler are created, because both
        // refer to it.
        servicesList = getServices();
        mAdapter = new BooksRecyclerAdapter(servicesList);
        recyclerView.setAdapter(mAdapter);

        // Taps are caught by a touch listener on the RecyclerView rather than by click listeners
        // on each tile view, so the handler receives only a position.
        RecyclerItemClickListener mListener = new RecyclerItemClickListener(ServiceListActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into servicesList, which matches the
                // grid only while both keep the order set in getServices.
                ServiceItem myServiceItem = servicesList.get(position);
                Intent intent = new Intent(ServiceListActivity.this, WebActivity.class);
                // The address travels under the extra key "url"; the receiving activity has to
                // read that exact key.
                intent.putExtra("url", myServiceItem.getServiceUrl());
                ServiceListActivity.this.startActivity(intent);
            }
        });

        recyclerView.addOnItemTouchListener(mListener);

        // Handle DrawerLayout Start
        drawerLayout = findViewById(R.id.drawer_layout);
        // The same string resource is passed as both the open and the close accessibility
        // description.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.about_us, R.string.about_us);
        drawerLayout.addDrawerListener(toggle);
        // Aligns the toolbar's drawer indicator with the drawer's current open or closed state
        // once the toggle is attached.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Menu selections in the drawer come back to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public void onBackPressed() {
        // A back press on an open start-edge drawer only closes the drawer; the activity finishes
        // on the next press.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Builds a new list on every call, and the order of the add calls sets the tile order in the
     * grid. Each entry pairs a string resource, a drawable and a web address. consultant_payment
     * and consultants_payment are separate entries with different icons and different addresses.
     */
    private ArrayList<ServiceItem> getServices() {
        ArrayList<ServiceItem> servicesList = new ArrayList<>();
        servicesList.add(new ServiceItem(R.string.new_house_aid_request, R.drawable.new_house_aid_request, "https://www.norlavex.gov.ae/NewHouseAidRequest"));
        servicesList.add(new ServiceItem(R.string.period_extension, R.drawable.period_extension, "https://www.norlavex.gov.ae/PeriodExtension"));
        servicesList.add(new ServiceItem(R.string.appealing_housing_assistance, R.drawable.appeal_housing_assistance, "https://www.norlavex.gov.ae/AppealOnHousingAssistance"));
        servicesList.add(new ServiceItem(R.string.consultant_payment, R.drawable.consultant_payment, "https://www.norlavex.gov.ae/ConsultantsPayment"));
        servicesList.add(new ServiceItem(R.string.application_cancellation_request, R.drawable.application_cancellation_request, "https://www.norlavex.gov.ae/ApplicationCancelationRequest"));
        servicesList.add(new ServiceItem(R.string.to_whom_it_may_concern, R.drawable.to_whom_it_may_concern, "https://www.norlavex.gov.ae/ToWhomItMayConcern"));
        servicesList.add(new ServiceItem(R.string.beneficiary_letter, R.drawable.beneficiary_letter, "https://www.norlavex.gov.ae/BeneficiaryLetter"));
        servicesList.add(new ServiceItem(R.string.site_visit_project, R.drawable.site_visit_project, "https://www.norlavex.gov.ae/SiteVisitProject"));
        servicesList.add(new ServiceItem(R.string.new_contractor_registration, R.drawable.new_contractor_registration, "https://www.norlavex.gov.ae/NewContractorRegistration"));
        servicesList.add(new ServiceItem(R.string.contractor_renewal, R.drawable.contractor_renewal, "https://www.norlavex.gov.ae/ContractorRenewal"));
        servicesList.add(new ServiceItem(R.string.new_consultant_registration, R.drawable.new_consultant_registration, "https://www.norlavex.gov.ae/NewConsultantRegistration"));
        servicesList.add(new ServiceItem(R.string.consultant_renewal, R.drawable.consultant_renewal, "https://www.norlavex.gov.ae/ConsultantRenewal"));
        servicesList.add(new ServiceItem(R.string.house_aid_application_renewal, R.drawable.house_aid_application_renewal, "https://www.norlavex.gov.ae/HouseAidApplicationRenewal"));
        servicesList.add(new ServiceItem(R.string.contract_end_request, R.drawable.contract_end_request, "https://www.norlavex.gov.ae/ContractEndRequest"));
        servicesList.add(new ServiceItem(R.string.project_break_request, R.drawable.project_break_request, "https://www.norlavex.gov.ae/ProjectBreakRequest"));
        servicesList.add(new ServiceItem(R.string.withdraw_request, R.drawable.withdraw_request, "https://www.norlavex.gov.ae/WithdrawRequest"));
        servicesList.add(new ServiceItem(R.string.inquire_about_house_aid, R.drawable.inquire_about_your_house_aid, "https://www.norlavex.gov.ae/InquireAboutYourHouseAid"));
        servicesList.add(new ServiceItem(R.string.contract_value_change_request, R.drawable.contract_value_change_request, "https://www.norlavex.gov.ae/ContractValueChangeRequest"));
        servicesList.add(new ServiceItem(R.string.maintenance_request, R.drawable.maintenance_request, "https://www.norlavex.gov.ae/MaintenanceRequest"));
        servicesList.add(new ServiceItem(R.string.complaint_suggestions, R.drawable.complaint_suggestions, "https://www.norlavex.gov.ae/ComplaintsSuggestions"));
        servicesList.add(new ServiceItem(R.string.contact_us, R.drawable.contact_us, "https://www.norlavex.gov.ae/ContactUs"));
        servicesList.add(new ServiceItem(R.string.loan_services, R.drawable.loan_services, "https://www.norlavex.gov.ae/LoanreducePostponeReschedule"));
        servicesList.add(new ServiceItem(R.string.contractor_change_request, R.drawable.contractor_change_request, "https://www.norlavex.gov.ae/ContractorChangeRequest"));
        servicesList.add(new ServiceItem(R.string.consultants_payment, R.drawable.consultant_payment1, "https://www.norlavex.gov.ae/ConsultantPayment"));
        servicesList.add(new ServiceItem(R.string.project_site_coordintates, R.drawable.project_site_coordinates, "https://www.norlavex.gov.ae/ConsultantsProjectSiteCoordinates"));
        servicesList.add(new ServiceItem(R.string.waffer_percentage, R.drawable.waffer_percent, "https://www.norlavex.gov.ae/ConsultantWafferPercentage"));
        servicesList.add(new ServiceItem(R.string.bayati, R.drawable.bayati, "https://www.norlavex.gov.ae/Bayati"));
        servicesList.add(new ServiceItem(R.string.request_for_building_template, R.drawable.request_for_building_template, "https://www.norlavex.gov.ae/RequestForBuildingTemplate"));
        servicesList.add(new ServiceItem(R.string.wafer_service, R.drawable.waffer_service, "https://www.norlavex.gov.ae/WafferService"));
        servicesList.add(new ServiceItem(R.string.builders_classification_evaluation, R.drawable.builders_classification_and_evaluation, "https://www.norlavex.gov.ae/BuildersClassificationAndEvaluation"));
        servicesList.add(new ServiceItem(R.string.initial_delivery_request, R.drawable.initial_delivery_request, "https://www.norlavex.gov.ae/InitialDeliveryRequest"));
        servicesList.add(new ServiceItem(R.string.consultant_builder_renewal, R.drawable.consultant_builder_renewal, "https://www.norlavex.gov.ae/ConsultantsBuilderRenewal"));
        servicesList.add(new ServiceItem(R.string.open_file, R.drawable.open_file, "https://www.norlavex.gov.ae/ConsultantsOpenNewFile"));
        servicesList.add(new ServiceItem(R.string.update_application_details, R.drawable.update_application_details, "https://www.norlavex.gov.ae/UpdateApplicationDetails"));
        return servicesList;
    }

    /**
     * Scales by the screen's logical density and rounds to the nearest pixel. With a density of
     * 2.0, 8 dp becomes 8 × 2 = 16 px, and 0 stays 0.
     */
    public int dpToPx(int dp) {
        // dp times the float density is a float, so Math.round returns an int and rounds halves
        // up; for example, 3 dp at density 1.5 is 4.5, which gives 5 px.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false means the tapped drawer item is not shown as selected, and nothing here
        // closes the drawer or navigates anywhere.
        return false;
    }

}
