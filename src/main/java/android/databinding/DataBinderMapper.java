/*
 * Translates between layout resource ids, the string tags carried by inflated root views, and
 * binding-property indices for this app's layouts. getLayoutId turns a tag into a layout id,
 * getDataBinder turns that id plus an inflated view into the matching binding object, and
 * convertBrIdToString turns a property index back into its name. Every lookup returns 0 or null
 * instead of throwing when nothing matches, so callers must check for those values. Instances hold
 * no state; the only shared data is the static key table in InnerBrLookup.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 10;
  public DataBinderMapper() {
  }
  /**
   * Each case calls the bind method of the binding class that belongs to that layout and passes
   * the inflated view and the component through unchanged. A layout id not listed here falls out
   * of the switch and yields null, and so does 0 from a failed getLayoutId. Adding a layout means
   * adding a case here and a matching tag case in getLayoutId.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    switch(layoutId) {
      case  com.pelsaza.R.layout.activity_app_manager:
      return com.pelsaza.databinding.ActivityAppManagerBinding.bind(view, component);
      case  com.pelsaza.R.layout.activity_document:
      return com.pelsaza.databinding.ActivityDocumentBinding.bind(view, component);
      case  com.pelsaza.R.layout.activity_home:
      return com.pelsaza.databinding.ActivityHomeBinding.bind(view, component);
      case  com.pelsaza.R.layout.activity_image:
      return com.pelsaza.databinding.ActivityImageBinding.bind(view, component);
      case  com.pelsaza.R.layout.activity_main:
      return com.pelsaza.databinding.ActivityMainBinding.bind(view, component);
      case  com.pelsaza.R.layout.activity_movie:
      return com.pelsaza.databinding.ActivityMovieBinding.bind(view, component);
      case  com.pelsaza.R.layout.activity_music:
      return com.pelsaza.databinding.ActivityMusicBinding.bind(view, component);
      case  com.pelsaza.R.layout.activity_sdcard:
      return com.pelsaza.databinding.ActivitySdcardBinding.bind(view, component);
      case  com.pelsaza.R.layout.activity_search:
      return com.pelsaza.databinding.ActivitySearchBinding.bind(view, component);
      case  com.pelsaza.R.layout.app_item:
      return com.pelsaza.databinding.AppItemBinding.bind(view, component);
      case  com.pelsaza.R.layout.audio_item:
      return com.pelsaza.databinding.AudioItemBinding.bind(view, component);
      case  com.pelsaza.R.layout.document_item:
      return com.pelsaza.databinding.DocumentItemBinding.bind(view, component);
      case  com.pelsaza.R.layout.file_item:
      return com.pelsaza.databinding.FileItemBinding.bind(view, component);
      case  com.pelsaza.R.layout.image_item:
      return com.pelsaza.databinding.ImageItemBinding.bind(view, component);
      case  com.pelsaza.R.layout.video_item:
      return com.pelsaza.databinding.VideoItemBinding.bind(view, component);
    }
    return null;
  }
  ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    return null;
  }
  /**
   * Tags have the form layout/<name>_0. A null tag and any unrecognised tag both return 0, which
   * is not a valid resource id, so 0 means not found.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The switch on hashCode only narrows the search to one candidate. The equals check inside
    // each case confirms the full text, so a different tag that shares a hash hits break and ends
    // at return 0. For example, "layout/app_item_0" reaches its case, passes equals and returns
    // R.layout.app_item, while "layout/app_item_1" returns 0.
    final int code = tag.hashCode();
    switch(code) {
      case -1864901931: {
        if(tag.equals("layout/activity_app_manager_0")) {
          return  com.pelsaza.R.layout.activity_app_manager;
        }
        break;
      }
      case -1361053501: {
        if(tag.equals("layout/document_item_0")) {
          return  com.pelsaza.R.layout.document_item;
        }
        break;
      }
      case -1226812713: {
        if(tag.equals("layout/activity_document_0")) {
          return  com.pelsaza.R.layout.activity_document;
        }
        break;
      }
      case -743876643: {
        if(tag.equals("layout/activity_sdcard_0")) {
          return  com.pelsaza.R.layout.activity_sdcard;
        }
        break;
      }
      case -140299801: {
        if(tag.equals("layout/app_item_0")) {
          return  com.pelsaza.R.layout.app_item;
        }
        break;
      }
      case -85017262: {
        if(tag.equals("layout/audio_item_0")) {
          return  com.pelsaza.R.layout.audio_item;
        }
        break;
      }
      case 101625572: {
        if(tag.equals("layout/activity_search_0")) {
          return  com.pelsaza.R.layout.activity_search;
        }
        break;
      }
      case 293647131: {
        if(tag.equals("layout/activity_home_0")) {
          return  com.pelsaza.R.layout.activity_home;
        }
        break;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return  com.pelsaza.R.layout.activity_main;
        }
        break;
      }
      case 664115702: {
        if(tag.equals("layout/activity_movie_0")) {
          return  com.pelsaza.R.layout.activity_movie;
        }
        break;
      }
      case 833118123: {
        if(tag.equals("layout/activity_music_0")) {
          return  com.pelsaza.R.layout.activity_music;
        }
        break;
      }
      case 846863042: {
        if(tag.equals("layout/file_item_0")) {
          return  com.pelsaza.R.layout.file_item;
        }
        break;
      }
      case 1332356449: {
        if(tag.equals("layout/activity_image_0")) {
          return  com.pelsaza.R.layout.activity_image;
        }
        break;
      }
      case 1354182925: {
        if(tag.equals("layout/video_item_0")) {
          return  com.pelsaza.R.layout.video_item;
        }
        break;
      }
      case 2099601453: {
        if(tag.equals("layout/image_item_0")) {
          return  com.pelsaza.R.layout.image_item;
        }
        break;
      }
    }
    return 0;
  }
  /**
   * Indices are positions in sKeys, so the valid range is 0 to 33. Index 0 gives "_all" and 18
   * gives "name". A negative index, or one of 34 or more, gives null instead of an array
   * exception.
   */
  String convertBrIdToString(int localId) {
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
        return InnerBrLookup.sKeys[localId];
    }
    return null;
  }
  /**
   * As a nested class, its table is built only when convertBrIdToString first reads sKeys,
   * following Java class-initialisation rules.
   */
  private static class InnerBrLookup {
    /**
     * Array position is the lookup key, so inserting or reordering a name changes what every later
     * index returns. After "_all" the names are in alphabetical order.
     */
    static String[] sKeys = new String[]{
      "_all",
      "availableMemoryStr",
      "cameraImage",
      "cameraTotal",
      "cleanMemory",
      "icon",
      "image",
      "isCheckBoxVisibility",
      "isChecked",
      "isDirectoryVisibility",
      "isGridViewVisibility",
      "isLoadingViewVisibility",
      "isOperationVisibility",
      "isRecyclerViewVisibility",
      "isSearchFinish",
      "isSearching",
      "isSelectAll",
      "isSelectAllVisibility",
      "name",
      "operateText",
      "operationColor",
      "operationText",
      "pictureImage",
      "pictureTotal",
      "playTime",
      "position",
      "screenshotImage",
      "screenshotTotal",
      "size",
      "text",
      "title",
      "totalMemory",
      "usedMemory",
      "viewModel"};
  }
}
