/*
 * Holds one country's news settings (ordered tabs, allowed source domains, ad unit ids, ad
 * interval bounds and an update redirect), built from a JSON string by fromJsonValue. The parser
 * sets a field only when its key passes the helper check, so absent keys leave the field defaults
 * in place. Any exception during parsing discards the partly filled object and returns a fresh one
 * holding only the two default tabs. isValid checks for a country name and at least one tab;
 * needUpdate checks whether a redirect string is present.
 */
package com.zennelia.news.app.model;

import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CountryConfig {
  private String countryName;
  private List<Tab> tabs = new ArrayList<Tab>() ;
  private List<String> domainsAvailable = new ArrayList<>();
  // ads
  private String adsIdHome = "";
  private String adsIdOnVoice = "";
  private String adsIdFull = "";
  private String adsIdOnVideo = "";
  private String adsIdDetail = "";
  private String adsIdInStream = "";
  private String adsIdFooter = "";
  private String adsAppId = "";
  private String adsPosition = "";
  /**
   * Defaults to true, so a JSON without the flag still gets a video tab inserted whenever a tabs
   * array is given.
   */
  private boolean enableVideoTab = true;
  /**
   * These defaults stay unless the "min,max" setting parses completely.
   */
  private int adsIdFullMax = 7;
  private int adsIdFullMin = 4;
  private String redirectAPK;

  /**
   * The fallback from createDefault has tabs but no country name, so it fails this check.
   */
  public boolean isValid() {
    return countryName != null && tabs.size() > 0 ;
  }

  public void addTab(Tab tab){
    tabs.add(tab);
  }

  /**
   * The index must lie between 0 and the current size, or the list throws
   * IndexOutOfBoundsException.
   */
  public void addTab(int index, Tab tab){
    tabs.add(index,tab);
  }

  public void addDomain(String domain) {
    domainsAvailable.add(domain);
  }

  /**
   * Appends rather than replaces, so calling it on a config that already has tabs adds them after
   * the existing ones.
   */
  public void createDefault() {
    // add default tab here.
    addTab(new Tab(0,"Breaking News"));
    addTab(new Tab(1,"For you"));
  }

  public static CountryConfig fromJsonValue(String jsonStr) {

    CountryConfig config;
    try {
      JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
      config = new CountryConfig();
      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_COUNTRY)) {
        config.setCountryName(jsonObject.get(Define.SERVICE_FILED.F_COUNTRY).getAsString());
      }
      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_VOICE)) {
        config.setAdsIdOnVoice(jsonObject.get(Define.SERVICE_FILED.F_ADS_VOICE).getAsString());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_POST)) {
        config.setAdsPosition(jsonObject.get(Define.SERVICE_FILED.F_ADS_POST).getAsString());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_APP_ID)) {
        config.setAdsAppId(jsonObject.get(Define.SERVICE_FILED.F_ADS_APP_ID).getAsString());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_HOME)) {
        config.setAdsIdHome(jsonObject.get(Define.SERVICE_FILED.F_ADS_HOME).getAsString());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_FULL)) {
        config.setAdsIdFull(jsonObject.get(Define.SERVICE_FILED.F_ADS_FULL).getAsString());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_DETAIL)) {
        config.setAdsIdDetail(jsonObject.get(Define.SERVICE_FILED.F_ADS_DETAIL).getAsString());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_IN_STREAM)) {
        config.setAdsIdInStream(jsonObject.get(Define.SERVICE_FILED.F_ADS_IN_STREAM).getAsString());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_FOOTER)) {
        config.setAdsIdFooter(jsonObject.get(Define.SERVICE_FILED.F_ADS_FOOTER).getAsString());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_VIDEO_TABS_ENABLE)) {
        // Read before the tabs block, which depends on this flag when deciding whether to insert
        // the video tab.
        config.setEnableVideoTab(jsonObject.get(Define.SERVICE_FILED.F_VIDEO_TABS_ENABLE).getAsBoolean());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_REDIRECT_APK)) {
        config.setRedirectAPK(jsonObject.get(Define.SERVICE_FILED.F_REDIRECT_APK).getAsString());
      }

      // value is "min,max"
      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_FULL_MAX_MIN)) {
        String[] settings = jsonObject.get(Define.SERVICE_FILED.F_ADS_FULL_MAX_MIN).getAsString().split(",");
        try {
          // Both numbers are parsed before either setter runs, so partial input changes neither.
          // For example, "3,8" sets min 3 and max 8, while "5" fails on settings[1] and keeps 4
          // and 7.
          int maxValue = Integer.parseInt(settings[1]);
          int minValue = Integer.parseInt(settings[0]);
          config.setAdsIdFullMax(maxValue);
          config.setAdsIdFullMin(minValue);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }


      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_ADS_VIDEO)) {
        config.setAdsIdOnVideo(jsonObject.get(Define.SERVICE_FILED.F_ADS_VIDEO).getAsString());
      }

      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_TABS)) {
        JsonArray tabs = jsonObject.getAsJsonArray(Define.SERVICE_FILED.F_TABS);
        Iterator<JsonElement> iterator = tabs.iterator();
        boolean videoTabExists = false ;
        while(iterator.hasNext()) {
          JsonElement jsonElement = iterator.next();
          // If an element lacks the id or name key, get returns null and this throws, which the
          // outer catch turns into the default config.
          int tabId = jsonElement.getAsJsonObject().get(Define.SERVICE_FILED.F_CAT_ID).getAsInt();
          String tabName = jsonElement.getAsJsonObject().get(Define.SERVICE_FILED.F_NAME).getAsString();
          Tab tab = new Tab(tabId, tabName);
          // Id 100 marks a video tab; if one is present, none is added below.
          if (tabId == 100) {
            videoTabExists = true ;
          }
          config.addTab(tab);
        }
        // add default video tab .
        if (!videoTabExists && config.isEnableVideoTab()) {
          // Inserted as the second tab. If the tabs array was empty, index 1 is out of range, and
          // the outer catch replaces the whole config with the default.
          config.addTab(1,new Tab(100, "Video"));
        }
      }
      
      // domain
      if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_SOURCES)) {
        String[] sources = jsonObject.get(Define.SERVICE_FILED.F_SOURCES).getAsString().split(",");

        for(String source : sources) {
          // Entries of one character or fewer are skipped, so "a.com,,b.com" yields two domains;
          // no trimming is done, so " b.com" keeps its space.
          if (source.length() > 1) {
            config.addDomain(source);
          }
        }
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      // A new instance is used so that fields set before the failure do not leak into the
      // fallback.
      config = new CountryConfig();
      config.createDefault();
    }

    return config;
  }

  public boolean needUpdate() {
    // Requires more than 10 characters, so a short placeholder value does not count as an update.
    return redirectAPK != null && redirectAPK.length() > 10;
  }

}
