/*
 * Shows the paged results of a motorcycle search for a make, model, year range and location. Pages
 * of up to 20 results are fetched on a background task, flagged against the local favourites
 * table, and appended to one shared list that an inner adapter renders row by row. postExecution
 * decides, from the isFirstPageLoad, isSortingOperation and loadingMoreChoppers flags, whether to
 * build the list view, refresh it after a sort, or append a page and update the footer. Each sort
 * button cancels any fetch still running, saves the current list under the old sort key, switches
 * sortBy and restarts at page 1, using the saved list for the new key when it is not empty.
 * Opening a row hands the list to the detail screen through Cache, and the Notify Me button
 * subscribes the criteria for push messages and records them locally.
 */
package mpp.cx.library.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Calendar;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.database.FavouriteTableAdapter;
import mpp.cx.library.database.NotificationTableAdapter;
import mpp.cx.library.models.CreatePushNotification;
import mpp.cx.library.models.Search;
import mpp.cx.library.models.SearchResult;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.Cache;
import mpp.cx.library.utilities.ImageDownloader;
import mpp.cx.library.utilities.Logger;
import mpp.cx.library.utilities.NetworkUtility;
import mpp.cx.library.utilities.Utils;

/**
 * The shared searchResult list is the single source for the adapter, the paging arithmetic and the
 * detail screen, so every fetch path writes into it rather than replacing it.
 */
public class SearchResultActivity extends Activity {
    /**
     * Tab ids are compared only with currentTab to skip a click on the sort that is already
     * showing; their values carry no other meaning here.
     */
    private static final int DISTANCE_TAB = 0;
    private static final int PRICE_TAB = 1;
    private static final int DATE_TAB = 3;

    /**
     * Static, so it is shared by every instance; onCreate resets it to the distance tab, which
     * matches the initial sortBy of "D".
     */
    private static int currentTab;

    /**
     * Set to DATA_LIMIT on the first non-empty page and read only by the logging in
     * isThereMoreData; the paging decision itself uses DATA_LIMIT.
     */
    private static int NUMBER_OF_RESULT_PER_CALL = 0;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private static int CHOPPER_DETAIL = 100;

    private String DEBUG_TAG;

    /**
     * Server-side search id taken from each response and sent with later page and sort requests,
     * which pass null criteria.
     */
    private int searchId = 0;
    /**
     * Next page to request, 1-based; a successful response sets it to the page just fetched plus
     * one, and a cached sort sets it to cachedSize/20 + 1.
     */
    private int pageNumberToLoad = 1;
    /**
     * Total number of matches reported by the server; isThereMoreData compares the loaded pages
     * against it, and a failed response resets it to 0.
     */
    private int resultCount = 0;

    /**
     * Rows currently shown; the adapter keeps a reference to this exact list, so it is cleared and
     * refilled, never reassigned, while the adapter is live.
     */
    private ArrayList<SearchResult> searchResult;
    /**
     * Per-sort snapshots made by doCaching just before a sort switch, so returning to a sort can
     * reuse its rows without a network call.
     */
    private ArrayList<SearchResult> distanceSortedResults;
    private ArrayList<SearchResult> priceSortedResults;
    private ArrayList<SearchResult> dateSortedResults;

    /**
     * Ids from the favourites table, reloaded on every background fetch and compared after
     * trimming both sides.
     */
    private String[] favoriteChopperIds;

    private ChopperListAdapter adapter;

    /**
     * Latest network fetch; the sort handlers inspect its status and cancel it before starting a
     * new sort.
     */
    private AsyncTask<Void, Void, ArrayList<SearchResult>> dataFetcher;

    private Context activityContext;
    /**
     * True until the first page of a result set is handled; fetchSortedData sets it again so the
     * next response replaces the list instead of appending.
     */
    private boolean isFirstPageLoad = true;
    /**
     * Set by fetchSortedData so postExecution refreshes the existing adapter and footer rather
     * than calling setupListView a second time.
     */
    private boolean isSortingOperation = false;

    /**
     * Page size shared with the server request; all page numbers and the more-data test are
     * derived from it.
     */
    private final int DATA_LIMIT = 20;
    /**
     * Sort code sent to the server and mapped to a cache slot by getSortKey: "D" distance, "P"
     * price, "Y" year.
     */
    private String sortBy = "D";

    private ListView listview;

    private Button notifyButton;

    private String zip;
    private double latitude = 0;
    private double longitude = 0;
    private String makeId;
    private String makeName;
    private String modelId;
    private String modelName;
    private String fromYear;
    private String toYear;

    /**
     * Cleared when a row is opened, so onResume reloads the list from Cache only after returning
     * from the detail screen and not on the first resume.
     */
    private boolean firstTime;

    /**
     * Slot keys returned by getSortKey to choose one of the three per-sort caches.
     */
    private final int D = 0;
    private final int P = 1;
    private final int Y = 2;

    /**
     * Guard so that repeated scroll events start only one page request; postExecution clears it
     * when the page arrives.
     */
    private boolean loadingMoreChoppers;
    /**
     * Set to false once a load-more returns no rows or the result set is empty, which stops the
     * scroll listener from requesting further pages.
     */
    private boolean hasMoreChoppers;

    /**
     * Set only by fetchSortedData and cleared once the cache is used, so the initial search and
     * scroll paging always go to the server.
     */
    private boolean shouldCheckCache;

    // indicate more data load in progress
    private boolean isLoadingMoreOperation = false;

    private View footerView;
    private View footerLoading;
    private View footerLoadMore;

    // indicates if the subscription of the criteria has already been checked
    private boolean isNotificationSubscriptionChecked = false;

    /**
     * Paging starts enabled and cache lookup disabled; these flags are also the ones onScroll and
     * fetchSearchResultFromServer test first.
     */
    public SearchResultActivity() {
    	this.firstTime = true;
    	this.loadingMoreChoppers = false;
    	this.hasMoreChoppers = true;
    	this.shouldCheckCache = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.DEBUG_TAG = this.getLocalClassName();
        this.activityContext = this;
        // Resetting the static tab keeps it in step with sortBy "D" even when an earlier instance
        // left another tab selected.
        SearchResultActivity.currentTab = DISTANCE_TAB;

        CXLibrary.setTopClass(this);
        this.setContentView(R.layout.search_result_layout);
        this.listview = (ListView)findViewById(R.id.search_result_listview);
        this.notifyButton = (Button) findViewById(R.id.notify_button);

        // The footer holds two alternative views, the load-more prompt and a spinner; exactly one
        // is made visible at a time while a page is loading or idle.
        this.footerView = this.getLayoutInflater().inflate(R.layout.search_result_load_more, null);
        this.footerLoadMore = this.footerView.findViewById(R.id.load_more);
        this.footerLoading = this.footerView.findViewById(R.id.loading);

        // Get the arguments passed for performing fresh search
        Bundle bundle = this.getIntent().getExtras();

        this.zip = bundle.getString("zip");
        this.latitude = bundle.getDouble("latitude");
        this.longitude = bundle.getDouble(("longitude"));
        this.makeId = bundle.getString("make_id");
        // Concatenating with an empty string turns a missing extra into the text "null" instead of
        // a null reference, for the names later stored with a subscription.
        this.makeName = "" + bundle.getString("make_name");
        this.modelId = bundle.getString("model_id");
        this.modelName = "" + bundle.getString("model_name");
        this.fromYear = bundle.getString("from_year");
        
        // check for if year is ALL 
        if (this.fromYear.contentEquals("0")) {
        	Calendar c = Calendar.getInstance();
        	int currentYear = c.get(Calendar.YEAR);
        	this.fromYear = "" + (currentYear - 100);
        }
        
        this.toYear = bundle.getString("to_year");
        
        // check for if year is ALL
        if (this.toYear.contentEquals("0")) {
        	Calendar c = Calendar.getInstance();
        	int currentYear = c.get(Calendar.YEAR);
        	this.toYear = "" + (currentYear);
        }

        // initiate search result array list
        this.searchResult = new ArrayList<SearchResult>();
        // These three snapshot lists are created empty; getFromCache finds them empty until a sort
        // switch fills one, so the first search below always goes to the network.
        this.distanceSortedResults = new ArrayList<SearchResult>();
        this.priceSortedResults = new ArrayList<SearchResult>();
        this.dateSortedResults = new ArrayList<SearchResult>();

        // -- fetch the search result
        this.fetchSearchResultFromServer(
                this.zip, this.latitude, this.longitude,
                this.makeId, this.modelId, this.fromYear, this.toYear,
                this.pageNumberToLoad);

        //
        // -- check if scrolling should retrieve more data
        this.listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // do nothing
            }

            // Fires on every scroll step, so the two flags below decide whether a request is
            // allowed before any page arithmetic is done.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            	
            	if (SearchResultActivity.this.hasMoreChoppers
        				&& !SearchResultActivity.this.loadingMoreChoppers) {
            		
            		// Loads when fewer than 5 items remain past the first visible one; with 20
            		// rows plus the footer (21 items) and item 17 at the top, 21 - 17 = 4 triggers
            		// a load. A total of 0 means the adapter is not set yet.
            		if (totalItemCount > 0
            				&& (totalItemCount - firstVisibleItem < 5)) {
            			// Set before the request so the scroll events that follow within the same
            			// gesture do not start a second fetch for the same page.
            			SearchResultActivity.this.loadingMoreChoppers = true;
            			
            			int currentDataSize = SearchResultActivity.this.searchResult.size();
            			int currentPage = 0;
            			int nextPageToLoad = 2;

            			// The next page comes from the list size: 40 rows give 40/20 = 2 with no
            			// remainder, so page 3; 45 rows give 2 with remainder 5, so page 2 + 2 =
            			// 4.
            			currentPage = currentDataSize/SearchResultActivity.this.DATA_LIMIT;
            			if (currentDataSize%SearchResultActivity.this.DATA_LIMIT == 0) {
            				nextPageToLoad = currentPage + 1;
            			} else {
            				nextPageToLoad = currentPage + 2;
            			}
            			
            			// Tells onPreExecute to swap the footer to its loading spinner instead of
            			// opening the full-screen progress dialog.
            			SearchResultActivity.this.isLoadingMoreOperation = true;
            			
                        // Criteria are passed as null because paging relies on the searchId and
                        // resultCount stored from the first response.
                        SearchResultActivity.this.fetchSearchResultFromServer(
                                null, 0, 0,
                                null, null, null, null,
                                nextPageToLoad);
            		}
            	}
            	
            }});

    }

    @Override
    protected void onResume() {
    	// Runs only after a row was opened; onActivityResult has already updated pageNumberToLoad,
    	// and the list is read back from Cache, where the item click stored it.
    	if (!this.firstTime) {
    		this.searchResult = Cache.getSearchResults();
    		this.adapter.notifyDataSetChanged();
    		
    		// Hides the footer when every page has already been loaded; removeFooterView failing
    		// when no footer is present is ignored.
    		if (!this.isThereMoreData()) {
    			try {
        			this.listview.removeFooterView(this.footerView);
        		} catch (Exception e) {
        			// do nothing
        		}
    		} else {
    			// Puts the footer back into its idle load-more state, since the request that
    			// showed the spinner has finished.
    			this.footerLoadMore.setVisibility(View.VISIBLE);
    			this.footerLoading.setVisibility(View.GONE);
    		}
    	}
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
		// Either call throws if the adapter was never built, for instance when the first search
		// returned nothing; the exception is ignored so that super.onDestroy still runs.
		try {
			this.adapter.notifyDataSetChanged();
			this.listview.setAdapter(null);
		} catch (Exception e) {
			// do nothing
		}
			
		super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records a page view with the analytics tracker each time the screen becomes visible.
        EasyTracker.getTracker().trackPageView("/Search/Results"); //records it on GA
    }

    /**
     * Called once, from postExecution, after the first non-sorting page has been added, so the
     * adapter and the footer test see the loaded rows.
     */
    private void setupListView() {
        // Resource id 0 is never used for inflation, because getView inflates its own row layout.
        this.adapter = new ChopperListAdapter(this.activityContext, 0, this.searchResult);
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                	// Clearing firstTime makes the next onResume reload the list from Cache.
                	SearchResultActivity.this.firstTime = false;
                	// The detail screen reads the list through Cache, so it is stored before the
                	// intent is built and read back when the chopper id is taken below.
                	Cache.setSearchResults(SearchResultActivity.this.searchResult);
                    Intent intent = new Intent(
                            SearchResultActivity.this.activityContext,
                            ChopperDetailActivity.class);
                    
                    intent.putExtra("position", position);
                    intent.putExtra("latitude", SearchResultActivity.this.latitude);
                    intent.putExtra("longitude", SearchResultActivity.this.longitude);
                    intent.putExtra("total_results", SearchResultActivity.this.resultCount);
                    intent.putExtra("page_number", SearchResultActivity.this.pageNumberToLoad);
                    intent.putExtra("sort_by", SearchResultActivity.this.sortBy);
                    intent.putExtra("search_id", SearchResultActivity.this.searchId);
                    // The search state, page and sort are passed so the detail screen can request
                    // further pages with the same searchId; any failure here is swallowed and the
                    // row tap does nothing.
                    intent.putExtra("chopper_id", Cache.getSearchResults().get(position).getId());

                    SearchResultActivity.this.startActivityForResult(intent, CHOPPER_DETAIL);
                } catch (Exception e) {
                	// do nothing
                }
            }
        });

        // add a "load more" footer if there is more data to load
        if (this.isThereMoreData()) {
            // The footer is added only if more pages exist at setup time; the sort path in
            // postExecution removes and re-adds it as needed.
            this.listview.addFooterView(this.footerView);
            // Tapping the footer runs the same next-page arithmetic as the scroll listener, but
            // without the loadingMoreChoppers guard.
            this.footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
                	int currentDataSize = SearchResultActivity.this.searchResult.size();
        			int currentPage = 0;
        			int nextPageToLoad = 2;

        			currentPage = currentDataSize/SearchResultActivity.this.DATA_LIMIT;
        			if (currentDataSize%SearchResultActivity.this.DATA_LIMIT == 0) {
        				nextPageToLoad = currentPage + 1;
        			} else {
        				nextPageToLoad = currentPage + 2;
        			}
        			SearchResultActivity.this.isLoadingMoreOperation = true;
        			
                    SearchResultActivity.this.fetchSearchResultFromServer(
                            null, 0, 0,
                            null, null, null, null,
                            nextPageToLoad);
                }
            });
        }

        // Set after addFooterView so the footer is part of the list from the start.
        this.listview.setAdapter(this.adapter);
    }

    /**
     * Only the initial call supplies zip, make, model and year values; the latitude and longitude
     * parameters are not read, and the API call sends 0 for both coordinates.
     */
    private void fetchSearchResultFromServer(
            final String zip, final double latitude, final double longitude,
            final String makeId, final String modelId,
            final String fromYear, final String toYear,
            final int pageNumber) {

    		// if the non-empty cache has data before fetching and sorting
			// fetch from existing list
    		try {
    			// getFromCache picks the snapshot for the current sortBy, so the sort handlers
    			// must change sortBy before this runs.
    			ArrayList<SearchResult> cachedResults = this.getFromCache();
    			int size = cachedResults.size();
				// The cache is used only on a sort switch (shouldCheckCache) and only when that
				// sort already holds rows; otherwise the request goes to the server.
				if (size > 0 && this.shouldCheckCache) {
					Logger.i("cache", "in if");
					Logger.i("cache", this.sortBy + " " + cachedResults.size());
					// The page to load continues after the cached rows: 40 cached rows give 40/20
					// + 1 = 3.
					this.pageNumberToLoad = size/this.DATA_LIMIT + 1;
					this.shouldCheckCache = false;
					this.postExecution(cachedResults);
					
					return;
				}
    		} catch (NullPointerException e) {
    			// do nothing
    		}

            // Network path: the dialog or footer spinner is shown on the UI thread, the request
            // and database reads run in the background, and postExecution applies the rows back on
            // the UI thread.
            this.dataFetcher = new AsyncTask<Void,Void,ArrayList<SearchResult>>() {
            	private boolean shouldDisableNotifyButton = false;
                private ProgressDialog dialog;

                @Override
                protected void onPreExecute() {
                	// A full progress dialog appears only for the first page of a result set;
                	// later pages use the footer spinner, so the dialog field stays null for them.
                	if (SearchResultActivity.this.isFirstPageLoad) {
                            this.dialog = new ProgressDialog(SearchResultActivity.this.activityContext);
                            this.dialog.setMessage(SearchResultActivity.this.getString(R.string.search_for__chopper_dialog_message));
                            this.dialog.setCancelable(true);
                            this.dialog.setCanceledOnTouchOutside(false);
                            this.dialog.show();
                	} else {
                		if (SearchResultActivity.this.isLoadingMoreOperation) {
                			SearchResultActivity.this.footerLoadMore.setVisibility(View.GONE);
                			SearchResultActivity.this.footerLoading.setVisibility(View.VISIBLE);
                		}
                	}
                }

                @Override
                protected ArrayList<SearchResult> doInBackground(Void... params) {
                    // Sends the stored searchId and resultCount and the current sortBy; zip, make,
                    // model and years are null on every call after the first.
                    Search result = Apicalls.fetchSearchResult(SearchResultActivity.this.activityContext,
                            SearchResultActivity.this.searchId, pageNumber, SearchResultActivity.this.resultCount,
                            makeId, modelId, SearchResultActivity.this.sortBy, null, zip, 0, 0, null,
                            fromYear, toYear
                            );
                    // A fetch cancelled by a sort switch leaves the paging state to the new one.
                    if (this.isCancelled())
                        return null;
                    
                    ArrayList<SearchResult> searchResults;
                    
                    try {
                    	// A null response throws here, and the catch treats it as an empty page
                    	// with a result count of 0.
                    	SearchResultActivity.this.resultCount = result.getResultCount();
                    	SearchResultActivity.this.searchId = result.getSearchId();
                    	searchResults = result.getResults();
                    	// Advanced only for a successful response, so a failed page can be
                    	// requested again with the same number.
                    	SearchResultActivity.this.pageNumberToLoad = pageNumber + 1;
                    } catch (NullPointerException e) {
                    	// Zeroing the count makes isThereMoreData report no more pages, which
                    	// removes the footer on the next update.
                    	SearchResultActivity.this.resultCount = 0;
                    	searchResults = new ArrayList<SearchResult>();
                    }
                    
                    // Favourite ids are read on the background thread together with the request,
                    // so every fetched page reflects the current favourites table.
                    FavouriteTableAdapter tableAdapter = new FavouriteTableAdapter(SearchResultActivity.this.activityContext);
                    SearchResultActivity.this.favoriteChopperIds = tableAdapter.getFavoriteChoppersIdList();

                    // check favorites
                    for (SearchResult searchResult: searchResults) {
                        // Each result is compared with each favourite id after trimming both; the
                        // inner loop stops at the first match.
                        for (String id: SearchResultActivity.this.favoriteChopperIds) {
                            if (searchResult.getId().trim().equals(id.trim())) {
                                searchResult.setFavorite(true);
                                break;
                            }
                        }
                    }

                    // The subscription lookup runs only until the first completed fetch, using the
                    // criteria that call was given.
                    if (!SearchResultActivity.this.isNotificationSubscriptionChecked) {

                        Logger.i(SearchResultActivity.this.DEBUG_TAG, "check whether the search criteria is already subscribed");
                        NotificationTableAdapter nTableAdapter = new NotificationTableAdapter(
                                SearchResultActivity.this.activityContext);
                        // A subscription already stored for these criteria means the Notify Me
                        // button will be disabled once the rows are shown.
                        this.shouldDisableNotifyButton = nTableAdapter.notificationExists(makeId, modelId, fromYear, toYear, zip);
                    }

                    return searchResults;
                }

                @Override 
                protected void onCancelled(ArrayList<SearchResult> result) {
                	Logger.i("fetching", "oncancelled");
                }
                
                @Override
                protected void onPostExecute(ArrayList<SearchResult> results) {
                    // Rows are applied before the notify button and the dialog are handled, so the
                    // list updates even if those later steps fail.
                    SearchResultActivity.this.postExecution(results);

                    // Marked as checked here, on the UI thread, so later page fetches skip the
                    // database lookup.
                    if (!SearchResultActivity.this.isNotificationSubscriptionChecked) {
                        SearchResultActivity.this.isNotificationSubscriptionChecked = true;
                        if (this.shouldDisableNotifyButton) {
                            this.shouldDisableNotifyButton = false;
                            SearchResultActivity.this.notifyButton.setEnabled(false);
                        }
                    }
                    
                    // For pages after the first the dialog was never created, so dismiss throws
                    // and only an error is logged.
                    try {
                    	this.dialog.dismiss();
                    } catch (Exception e) {
                    	Logger.e(SearchResultActivity.this.DEBUG_TAG + "postExecute", "exception occured while dismissing dialog");
                    }
                }
            };

            this.dataFetcher.execute();
    }

    /**
     * Applies one page of rows, from the network or from a sort cache, choosing between the empty
     * view, a first build, a sort refresh and an appended page.
     */
    protected void postExecution(ArrayList<SearchResult> results) {
        TextView tvEmpty = (TextView)findViewById(R.id.search_result_empty);
        
        
        // An empty load-more page means the end was reached; the rows already shown stay visible
        // and paging stops.
        if (results.size() <= 0 && this.loadingMoreChoppers) {
            this.hasMoreChoppers = false;
            this.loadingMoreChoppers = false;
        } else {
        	// An empty first page or sort result shows the empty-state text instead of the list.
        	if (results.size() <= 0) {
                tvEmpty.setVisibility(View.VISIBLE);
                this.listview.setVisibility(View.GONE);
                this.hasMoreChoppers = false;
            } else {
                tvEmpty.setVisibility(View.GONE);
                this.listview.setVisibility(View.VISIBLE);
               
                // A first page replaces whatever the list held, such as the rows of the previous
                // sort order.
                if (this.isFirstPageLoad) {
                    NUMBER_OF_RESULT_PER_CALL = this.DATA_LIMIT;
                    this.searchResult.clear();
                    // A new sort order scrolls on even where the old one had reached its end.
                    this.hasMoreChoppers = true;
                }

                try {
                    // Rows are appended to the list the adapter already holds, so a
                    // notifyDataSetChanged is enough to show them.
                    this.searchResult.addAll(results);

                    // check if first time for this result set
                    if (this.isFirstPageLoad) {
                        // check if sort by query
                        if (this.isSortingOperation) {
                            
                        	Logger.i("footer", "is sorting operation");
                        	
                        	// The footer state depends on the new list size, so this test runs
                        	// after the rows are added.
                        	try {
                            	if (this.isThereMoreData()) {
                            		
                            		Logger.i("footer", "there is more data");
                            		
                            		// Removing before adding keeps exactly one footer, whether or
                            		// not the previous sort order left one in the list.
                            		this.listview.removeFooterView(this.footerView);
                            		this.listview.addFooterView(this.footerView);
                            		
                            		this.footerLoadMore.setVisibility(View.VISIBLE);
                        			this.footerLoading.setVisibility(View.GONE);
                        			
                            	} else {
                            		Logger.i("footer", "no more data");
                            		this.listview.removeFooterView(this.footerView);
                            	}
                            } catch (Exception e) {
                                // do nothing
                            	Logger.e("footer", "error occured");
                            }
                        	
                        	// The sort path reuses the adapter built by setupListView on the first
                        	// page; setSelection(0) scrolls back to the top for the new order.
                        	this.adapter.notifyDataSetChanged();
                        	this.listview.setSelection(0);
                    	
                        	this.isSortingOperation = false;
                        } else {
                        	Logger.i("footer", "setting list view");
                    		// First page of the initial search: the adapter, the click handling
                    		// and the footer are created here.
                    		this.setupListView();
                        }
                        
                    } else {
                    	Logger.i("footer", "not first operation");
                        // check if a load more operation or it is still loading data
                        this.adapter.notifyDataSetChanged();
                        // After an appended page the footer is removed when all results are
                        // loaded, otherwise returned from spinner to load-more.
                        if (!this.isThereMoreData()) {
                        	Logger.i("footer", "remove footer");
                            // remove the footer
                            try {
                                this.listview.removeFooterView(this.footerView);
                            } catch (Exception e) {
                                // do nothing
                            	Logger.e("footer", "error occured");
                            }
                        } else {
                        	Logger.i("footer", "not remove; change state");
                            // change state of the footer
                            this.footerLoadMore.setVisibility(View.VISIBLE);
                            // Restores the idle footer and clears the load-more flag that
                            // onPreExecute used to choose the spinner.
                            this.footerLoading.setVisibility(View.GONE);
                            
                            // Cleared only on this branch; the other branches leave the flag as it
                            // was.
                            this.isLoadingMoreOperation = false;
                            
                        }
                    }

                    // Both flags are reset only after a non-empty page was handled; any exception
                    // thrown above skips them.
                    this.isFirstPageLoad = false;

                    this.loadingMoreChoppers = false;

                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * This method is called when 'Notify Me' button is clicked.
     * It prompt user a dialog with Yes/No options to ensure the user's interest to subscribe.
     *
     * @param view
     */
    public void notifyMe(View view) {
        // Bound to the Notify Me button; the subscription request starts only after the user
        // confirms with Yes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activityContext);
        String msg = getString(R.string.notify_me);
        builder.setMessage(msg)
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       // dismiss if No clicked
                       dialog.dismiss();
                   }
               })
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       try {
                           //Retrieve registration id of the device from GCM
                           String GCMDeviceId = GCMRegistrar.getRegistrationId(SearchResultActivity.this.activityContext.getApplicationContext());

                           Logger.i("registration id", "**" + GCMDeviceId);

                           // With no GCM registration id the confirmation does nothing, and
                           // without a network the shared no-network dialog is shown instead.
                           if (GCMDeviceId != null && GCMDeviceId.length() != 0) {
                               // first check for internet access
                               if(NetworkUtility.getInstance(SearchResultActivity.this.activityContext).isNetworkAvailable()) {
                                   createPush(GCMDeviceId);
                               } else {
                                   NetworkUtility.noNetworkDialog(SearchResultActivity.this.activityContext);
                               }
                           }

                       } catch (Exception e) {
                    	   
                    	   Logger.i(SearchResultActivity.this.DEBUG_TAG, "" + e.getLocalizedMessage());
                       }
                   }
               });
        //Creating an alert dialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This method makes an API call to create push request.
     *
     * @param GCMDeviceId is the device registration id used by GCM
     */
    private void createPush(final String GCMDeviceId) {
    	// The stored registration id defaults to 0 and is sent as the text "0" when no value was
    	// saved.
    	SharedPreferences preferences  = this.activityContext.getSharedPreferences("REGISTRATION_PREFERENCES", Context.MODE_PRIVATE);
    	int regId =  preferences.getInt("registration_id", 0);
    	// Converted here because the API call takes the registration id as a string.
    	final String registrationId = Integer.toString(regId);

    	new AsyncTask<Void, Void, Boolean>() {
            private ProgressDialog dialog;
            
            @Override
            protected void onPreExecute() {
                this.dialog = new ProgressDialog(SearchResultActivity.this.activityContext);
                this.dialog.setMessage("Subscribing for notification.");
                this.dialog.setCancelable(true);
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // create and register for new push notification request
                CreatePushNotification createpush = Apicalls.createNotfication(SearchResultActivity.this.activityContext, 
                		SearchResultActivity.this.latitude, SearchResultActivity.this.longitude, 
                                        SearchResultActivity.this.modelId, SearchResultActivity.this.makeId, GCMDeviceId,
                                        SearchResultActivity.this.fromYear, SearchResultActivity.this.toYear, registrationId);

                // Only a non-null response counts as success; it is then recorded in the
                // notifications table with the push id the server returned.
                Boolean subscribed = false;
                if (createpush != null) {
                    // insert into database
                    NotificationTableAdapter adapter = new NotificationTableAdapter(
                            SearchResultActivity.this.activityContext);
                    // Coordinates are stored as the fixed text "0.0d" for both latitude and
                    // longitude, matching the 0 coordinates sent in the search request.
                    adapter.insertNotification(
                    		SearchResultActivity.this.makeId, SearchResultActivity.this.makeName, 
                    		SearchResultActivity.this.modelId, SearchResultActivity.this.modelName,
                            SearchResultActivity.this.fromYear, SearchResultActivity.this.toYear, 
                            SearchResultActivity.this.zip, "0.0d", "0.0d",
                            createpush.getPushId(), "false", "");

                    // indicate subscription
                    subscribed = true;
                }

                return subscribed;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // On success the button is disabled and the criteria marked checked, so a later
                // first-page fetch will not look up the subscription again.
                if (result) {
                    try {
                    	SearchResultActivity.this.isNotificationSubscriptionChecked = true;
                    	SearchResultActivity.this.notifyButton.setEnabled(false);
                    	this.dialog.dismiss();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
                else {
                    // A null response shows a modal error dialog that only the OK button closes.
                    this.dialog.dismiss();

                    // -- there has been a network errror
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchResultActivity.this.activityContext);
                    builder.setIcon(null);
                    builder.setTitle("Network Error");

                    // -- set message
                    builder.setMessage("Sorry for the inconvenience, there has been a network error.\n\nPlease try again later.");
                    builder.setCancelable(false);

                    // -- create ok button listener
                    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };

                    // -- set the listener to the dialog
                    builder.setPositiveButton("OK", ocl);

                    try {
                    	
                        AlertDialog alert = builder.create();
                        alert.show();
                        
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    // -- indicates if there are more data to load
    public boolean isThereMoreData() {
        // Starts true and is cleared only when the loaded pages already reach or exceed
        // resultCount.
        boolean hasMore = true;
        
        Logger.i("scroll", "result per call = " + SearchResultActivity.NUMBER_OF_RESULT_PER_CALL);
        Logger.i("scroll", "page number to load = " + (this.pageNumberToLoad - 1));
        Logger.i("scroll", "result count= " + this.resultCount);
        Logger.i("scroll", "is there more data? " + (NUMBER_OF_RESULT_PER_CALL * (this.pageNumberToLoad - 1) < this.resultCount));
        
        // Counts pages by rounding the list size up: 45 rows give 45/20 = 2 plus 1 for the
        // remainder, so 3 pages.
        int currentPageNumber = this.searchResult.size()/this.DATA_LIMIT;
        if (this.searchResult.size()%this.DATA_LIMIT != 0) {
        	currentPageNumber += 1;
        }
        
        // 3 pages cover 60 rows, which is at least a count of 45, so no more data; 40 rows against
        // 45 give 2 pages, and 40 < 45 leaves more. An empty list with a count of 0 gives 0 >= 0,
        // so no more data.
        if (currentPageNumber * this.DATA_LIMIT >= this.resultCount) {
        	hasMore = false;
        }
        
        
        
        return hasMore;
    }
    
    /**
     * Bound to the distance sort control; the price and date handlers below follow the same steps
     * with their own code and tab.
     */
    public void sortByDistance(View view) {
    	Logger.i("radio", "distance");
        // Clicking the tab that is already active does nothing, so the list is not reloaded.
        if (SearchResultActivity.currentTab != DISTANCE_TAB) {
            
        	// check if the thread is still running
        	// if it is cancel it
        	if (!this.cancelledDataFetcher()) {
        		Logger.i("fetching", "not cancelled");
            } else {
            	Logger.i("fetching", "cancelled");
                // The snapshot is stored under the old sortBy, so it must run before sortBy is
                // changed on the next line.
                this.doCaching();
                
            	// Set before fetchSortedData so getFromCache and the server request both use the
            	// new order.
            	this.sortBy = "D";
                this.fetchSortedData();    
                
            	// change the current tab
                SearchResultActivity.currentTab = DISTANCE_TAB;
            }
        }
    }

    /**
     * If the running fetch cannot be cancelled, the click is ignored and the tab stays unchanged.
     */
    public void sortByPrice(View view) {
    	Logger.i("radio", "price");
        if (SearchResultActivity.currentTab != PRICE_TAB) {
        	
        	// check if the thread is still running
        	// if it is cancel it
        	if (!this.cancelledDataFetcher()) {
        		Logger.i("fetching", "not cancelled");
            } else {
            	Logger.i("fetching", "cancelled");
                this.doCaching();
                
            	this.sortBy = "P";
                this.fetchSortedData();
                
                // change the current tab
                SearchResultActivity.currentTab = PRICE_TAB;
                Logger.i("radio", "price4");
            }
        }
    }

    /**
     * Date sort sends the code "Y", which getSortKey maps to the date cache slot.
     */
    public void sortByDate(View view) {
    	Logger.i("radio", "date");
        if (SearchResultActivity.currentTab != DATE_TAB) {
        	
        	// check if the thread is still running
        	// if it is cancel it
        	if (!this.cancelledDataFetcher()) {
        		Logger.i("fetching", "not cancelled");
            } else {
            	Logger.i("fetching", "cancelled");
                this.doCaching();
            	
            	this.sortBy = "Y";
                
                this.fetchSortedData();
                // change the current tab
                SearchResultActivity.currentTab = DATE_TAB;
            }
        }
    }
    
    /**
     * Resets paging so the response is treated as a new first page that replaces the rows rather
     * than extending them.
     */
    private void fetchSortedData() {
        this.pageNumberToLoad = 1;
        this.isFirstPageLoad = true;
        this.isSortingOperation = true;
        // Allows fetchSearchResultFromServer to answer from the cache for this one call; it clears
        // the flag when it uses the cache.
        this.shouldCheckCache = true;
        
        try {
        	this.fetchSearchResultFromServer(
                    null, 0, 0,
                    null, null, null, null,
                    this.pageNumberToLoad);
        } catch (NullPointerException e) {
        	Logger.e(this.DEBUG_TAG, "ScrollListener is null");
        }
    }
    
    /**
     * @return true if the data fetcher is not running or was cancelled
     */
    private boolean cancelledDataFetcher() {
    	// A finished fetch counts as cancelled, so the sort can go ahead at once; false is
    	// returned only when a pending or running fetch refused cancellation.
    	boolean cancelled = true;
    	
    	// The doInBackground isCancelled check then drops the response, so a cancelled fetch does
    	// not change the paging state after the request returns.
    	if (this.dataFetcher.getStatus() == AsyncTask.Status.RUNNING || this.dataFetcher.getStatus() == AsyncTask.Status.PENDING) {
    		this.dataFetcher.cancel(true);
    		if (!this.dataFetcher.isCancelled())
    			cancelled = false;
    	} 
    	
    	return cancelled;
    }
    
    /**
     * Reads rows straight from the list passed in, which is the activity's searchResult, so
     * changes made by postExecution and onResume appear after notifyDataSetChanged.
     */
    private class ChopperListAdapter extends ArrayAdapter<SearchResult> {
        private Context context;
        public ImageDownloader imageLoader;

        private ArrayList<SearchResult> searchResults;

        /**
         * The list is kept in this class instead of being handed to the super constructor, which
         * is why the count and item lookups are overridden.
         */
        public ChopperListAdapter(Context context, int resourceId,
                ArrayList<SearchResult> searchResults) {
            super(context, resourceId);
            
            this.context = context;
            // The reference is shared, not copied.
            this.searchResults = searchResults;

            this.imageLoader = ImageDownloader.getImageDownloader();
        }

        @Override
        public void notifyDataSetChanged() {
        	Logger.i("notify", "size of search result " + SearchResultActivity.this.searchResult.size());
        	super.notifyDataSetChanged();
        }
        
        @Override
        public Context getContext() {
            return this.context;
        }

        /**
         * The count follows the shared list, so rows added by postExecution appear after the next
         * notifyDataSetChanged.
         */
        @Override
        public int getCount () {
            return this.searchResults.size();
        }

        @Override
        public SearchResult getItem(int position) {
            return this.searchResults.get(position);
        }

        @Override
        public int getPosition (SearchResult searchResult) {
            return this.searchResults.indexOf(searchResult);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        /**
         * Recycles rows through ViewHolder tags, so each field and the checkbox listener must be
         * set again on every bind, or a reused row would keep another result's data.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when there is no recycled view; the holder caches its
            // child views for later binds.
            if (convertView == null) {
                // -- apply inflater
                LayoutInflater layoutInflater = getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.search_result_row, null);

                // -- set view holder
                holder = new ViewHolder();

                // -- retrieve all the views
                holder.choppperImageIV = (ImageView)convertView.findViewById(R.id.chopper_image);
                holder.chopperDistanceTV = (TextView)convertView.findViewById(R.id.distance);
                holder.chopperMakeTV = (TextView)convertView.findViewById(R.id.chopper_make);
                holder.chopperModelTV = (TextView)convertView.findViewById(R.id.chopper_model);
                holder.chopperPriceTV = (TextView)convertView.findViewById(R.id.chopper_price);
                holder.isChopperFavoriteCB = (CheckBox)convertView.findViewById(R.id.favorite);

                // -- attach holder to the convertview
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }


            final SearchResult chopperInformation = this.getItem(position);

            // calculate distance between search location and chopper location
            double lat = chopperInformation.getLatitude();
            double lon = chopperInformation.getLongitude();
            // Distance is computed from the search coordinates held by the activity to the
            // result's coordinates.
            String distance = Utils.calculateDistance(
                    SearchResultActivity.this.latitude, SearchResultActivity.this.longitude, lat, lon);
            
            Logger.i("lat lon 1", "lat "+ SearchResultActivity.this.latitude + " : lon " + SearchResultActivity.this.longitude);
            Logger.i("lat lon 2", "lat "+ lat + " : lon " + lon);
            holder.chopperDistanceTV.setText(distance);
            // get and display chopper make name
            String make = chopperInformation.getMake().getName();
            // Names are passed through Html.fromHtml so HTML entities in the data show as plain
            // characters.
            make = Html.fromHtml(make).toString();
            holder.chopperMakeTV.setText(make);

            // get the model of the chopper
            String model1 = chopperInformation.getModel().getModel1();
            String modelName = chopperInformation.getModel().getName();
            String year = chopperInformation.getYear();
            String model = year + " " + Html.fromHtml(model1).toString() + " " + Html.fromHtml(modelName).toString();
            holder.chopperModelTV.setText(model);

            // set price
            holder.chopperPriceTV.setText(Utils.formatPrice(chopperInformation.getPrice()));

            // set image
            String imageUrl = chopperInformation.getImageUrl().replace(".jpg", "b.jpg");
            // The thumbnail name inserts "b" before ".jpg", so "123.jpg" becomes "123b.jpg", and
            // is then prefixed with the CDN base URL from resources.
            imageUrl = SearchResultActivity.this.getString(R.string.cdn_base_url) + imageUrl;
            holder.choppperImageIV.setTag(imageUrl);
            Logger.i("imageurl", imageUrl);
            // The image view's tag is set to the URL just before the download is started.
            this.imageLoader.download(imageUrl, holder.choppperImageIV, false);

            // set is favorite
            if(chopperInformation.isFavorite()) {
                holder.isChopperFavoriteCB.setChecked(true);
            } else {
                holder.isChopperFavoriteCB.setChecked(false);
            }

            // A click listener is used instead of a change listener, so the setChecked calls above
            // do not trigger database writes.
            holder.isChopperFavoriteCB.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		CheckBox buttonView = (CheckBox)v;
            		boolean isChecked = buttonView.isChecked();
            		if (isChecked) {
            			// add to favorite table
                        // -- update the record as favorite in the database
                        FavouriteTableAdapter adapter = new FavouriteTableAdapter(SearchResultActivity.this.activityContext);
                        boolean isInserted = false;

                        // A unique-constraint failure means the row is already a favourite and is
                        // treated as success; any other failure leaves isInserted false.
                        try {
                    		isInserted = adapter.insertFavorite(chopperInformation);
                    	} catch (SQLiteConstraintException e) {
                    		Logger.i(SearchResultActivity.this.DEBUG_TAG,"duplicate record");
                    		isInserted = true;
                    	} catch (NumberFormatException e) {
                    		Logger.i(SearchResultActivity.this.DEBUG_TAG, "number format exception occured");
                    	} catch (Exception e) {
                    		Logger.i(SearchResultActivity.this.DEBUG_TAG,"exception occured");
                    	}

                        // On success the shared list is updated so the state survives row
                        // recycling; on failure the checkbox is unchecked again.
                        if (isInserted) {
                            // update main list
                            SearchResultActivity.this.searchResult.get(position).setFavorite(true);
                            ChopperListAdapter.this.notifyDataSetChanged();
                        } else {
                            buttonView.setChecked(false);
                        }
            		}
            		else {
            			// remove from favorite table.
                        // -- update the record as not favorite in the database
                        FavouriteTableAdapter adapter = new FavouriteTableAdapter(SearchResultActivity.this.activityContext);

                        // The id is trimmed and parsed as an integer for the delete; if the delete
                        // fails, the checkbox is checked again.
                        if (adapter.deleteFavorite(Integer.parseInt(chopperInformation.getId().trim()))) {
                            SearchResultActivity.this.searchResult.get(position).setFavorite(false);
                            ChopperListAdapter.this.notifyDataSetChanged();
                        } else {
                            buttonView.setChecked(true);
                        }
            		}
            	}
            });

            return convertView;
        }
    }

    /**
     * Holds one row's child views, stored in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView choppperImageIV;
        TextView chopperDistanceTV;
        TextView chopperMakeTV;
        TextView chopperModelTV;
        TextView chopperPriceTV;
        CheckBox isChopperFavoriteCB;
    }
    
    /**
     * Runs before onResume, so the page number returned by the detail screen is in place when the
     * list is reloaded from Cache.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	try {
    		if (requestCode == CHOPPER_DETAIL) {
    			// The detail screen reports the last page it loaded; the next page requested here
    			// is that value plus one.
    			this.pageNumberToLoad = data.getIntExtra("page_number", 0) + 1;
    		
    			Logger.i("page number to load", "page number to load " + this.pageNumberToLoad);
    		
    		}
    		super.onActivityResult(requestCode, resultCode, data);
    	} catch (Exception e) {
    		// Any exception in this method, including a result with no data, also finishes this
    		// screen.
    		this.finish();
    	}
    	
    }
    
    /**
     * Empties the per-sort snapshots before leaving the screen.
     */
    @Override
	public void onBackPressed() {
		Logger.i("distance", "size " + this.distanceSortedResults.size());
    	Logger.i("price", "size " + this.priceSortedResults.size());
    	Logger.i("date", "size " + this.dateSortedResults.size());
    	
    	this.distanceSortedResults.clear();
    	this.priceSortedResults.clear();
    	this.dateSortedResults.clear();
    	
    	Logger.i("distance", "size " + this.distanceSortedResults.size());
    	Logger.i("price", "size " + this.priceSortedResults.size());
    	Logger.i("date", "size " + this.dateSortedResults.size());
    	
		super.onBackPressed();
	}
    
    /**
     * Returns the snapshot list itself rather than a copy; postExecution only copies its elements
     * into searchResult.
     */
    private ArrayList<SearchResult> getFromCache() {
    	ArrayList<SearchResult> cachedResults = new ArrayList<SearchResult>();
    	
    	int key = this.getSortKey();
    	
    	switch (key) {
		case D:
			// An unknown sortBy maps to key 0, so it is served from the distance snapshot.
			cachedResults = this.distanceSortedResults;
			break;
		case P:
			cachedResults = this.priceSortedResults;
			break;
		case Y:
			cachedResults = this.dateSortedResults;
			break;
		}
    	
    	return cachedResults;
    }
    
    /**
     * Replaces the current sort's snapshot with a copy of the rows shown now; the sort handlers
     * call it before switching sortBy.
     */
    private void doCaching() {
    	
    	int key = this.getSortKey();
    	
    	switch (key) {
		case D:
			this.distanceSortedResults.clear();
			this.distanceSortedResults.addAll(this.searchResult);
			break;
		case P:
			this.priceSortedResults.clear();
			this.priceSortedResults.addAll(this.searchResult);
			break;
		case Y:
			this.dateSortedResults.clear();
			this.dateSortedResults.addAll(this.searchResult);
			break;
		}
    }

	/**
	 * Maps the sort code to a cache slot; any code other than "D", "P" or "Y" falls back to 0, the
	 * distance slot.
	 */
	private int getSortKey() {
		int key = 0;
		
		if (this.sortBy.equals("D"))
    		key = D;
    	else if (this.sortBy.equals("P"))
    		key = P;
    	else if (this.sortBy.equals("Y"))
    		key = Y;
	
		return key;

	}
}
