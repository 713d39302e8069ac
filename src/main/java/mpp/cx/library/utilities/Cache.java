/*
 * Keeps process-wide static lists of makes, models and search results so different parts of the
 * app share one copy. Setters store the caller's list object itself, and nothing is synchronized.
 */
package mpp.cx.library.utilities;

import java.util.ArrayList;

import mpp.cx.library.models.Make;
import mpp.cx.library.models.Model;
import mpp.cx.library.models.SearchResult;

public class Cache {
	/* ** STORED VALUES */
	private static ArrayList<SearchResult> searchResults;
	private static ArrayList<Make> makes;
	private static ArrayList<Model> models;

	// Makes
	public static ArrayList<Make> getMakes() {
		return makes;
	}

	public static void setMakes(ArrayList<Make> newMakes) {
		makes = newMakes;
	}

	// Models
	public static ArrayList<Model> getModels() {
		return models;
	}

	public static void setModels(ArrayList<Model> newModels) {
		models = newModels;
	}

	// Search results
	public static ArrayList<SearchResult> getSearchResults() {
		return searchResults;
	}

	public static void addSearchResults(ArrayList<SearchResult> newSearchResults) {
		// setSearchResults must have stored a non-null list first, otherwise this throws
		// NullPointerException; a null argument also throws.
		Cache.searchResults.addAll(newSearchResults);
	}

	public static void setSearchResults(ArrayList<SearchResult> newSearchResults) {
		searchResults = newSearchResults;
	}

	// Clear search results
	public static void clearSearchResults() {
		// Empties the stored list object in place, so a list passed to setSearchResults is emptied
		// for its owner too; a null list throws.
		searchResults.clear();
	}
	
	// Set Detail data on chopper
	public static void setChopperDetail(int selectedChopper, SearchResult chopperDetail) {
		// The catch swallows an index outside the list or a null list, leaving the cache unchanged
		// without telling the caller.
		try { searchResults.set(selectedChopper, chopperDetail); } catch (Exception ex) {}
	}
}
