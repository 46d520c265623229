/*
 * The view model of the music, movie and document screens: MovieViewModel's state and ids under the
 * name that their bindings and activities use.
 */
package com.pelsaza.viewModel;

public class MusicViewModel extends MovieViewModel {

    public MusicViewModel(boolean isDirectoryVisibility, boolean isOperationVisibility,
                          boolean isGridViewVisibility, boolean isSelectAllVisibility) {
        super(isDirectoryVisibility, isOperationVisibility, isGridViewVisibility, isSelectAllVisibility);
    }
}
