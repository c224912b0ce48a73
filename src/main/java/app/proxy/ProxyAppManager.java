/*
 * Keeps the apps the user has picked, saved as a JSON array of label and pkg objects under
 * DISPROXY_APPS in a private preferences file. The single instance loads that array once, when it
 * is first created. addApp and removeApp change selectedApps in memory, then saveApps rewrites the
 * whole array.
 */
package app.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//应用列表的管理器
public class ProxyAppManager {

    private static ProxyAppManager instance;
    public List<InstalledAppInfo> allApps=new ArrayList<InstalledAppInfo>();
    public List<InstalledAppInfo> selectedApps=new ArrayList<>();
    private Context context;
    private ProxyAppManager (Context context){
        this.context=context;
        loadApps();
    }
    /**
     * The context from the first call is kept for every later save; contexts passed to later calls
     * are ignored.
     */
    public static ProxyAppManager getInstance(Context context){
        if(instance==null){
            instance=new ProxyAppManager(context);
        }
        return instance;
    }
    //保存到本地
    private void saveApps(){
        // apply writes in the background, so the data may not be on disk yet when this returns. An
        // exception only prints a stack trace and leaves the stored list unchanged.
        SharedPreferences sharedPref = context.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE);
        JSONArray jsonArray=new JSONArray();
        try{
            for(int i=0;i<selectedApps.size();i++){
                JSONObject jsonObject=new JSONObject();
                InstalledAppInfo info=selectedApps.get(i);
                jsonObject.put("label",info.getLabel());
                jsonObject.put("pkg",info.getPkg());
                jsonArray.put(jsonObject);
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("DISPROXY_APPS", jsonArray.toString());
            editor.apply();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    //增加app
    public void addApp(String pkg){
        // Only apps already in allApps can be added. An unknown pkg adds nothing but still
        // rewrites the saved list, and repeating a pkg adds a second entry.
        for(InstalledAppInfo app:allApps){
            if(app.getPkg().equals(pkg)){
                selectedApps.add(app);
                break;
            }
        }
        saveApps();
    }

    public boolean isSelected(String pkg){
        for(InstalledAppInfo app:this.selectedApps){
            if(app.getPkg().equals(pkg)){
                return true;
            }
        }
        return false;
    }
    //移除app
    public void removeApp(String pkg){
        // The break right after remove keeps the for-each from using its iterator again, which
        // would throw ConcurrentModificationException. Only the first match is removed.
        for(InstalledAppInfo app:this.selectedApps){
            if(app.getPkg().equals(pkg)){
                selectedApps.remove(app);
                break;
            }
        }
        saveApps();
    }
    //加载应用
    private void loadApps(){
        SharedPreferences sharedPref = context.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE);
        String recentJson = sharedPref.getString("DISPROXY_APPS", "");
        try{
            // Clearing first makes a reload replace the list rather than add to it.
            if(selectedApps!=null&&selectedApps.size()>0){
                selectedApps.clear();
            }
           // An empty string means nothing was ever saved, so selectedApps stays empty.
           if(recentJson.isEmpty()){
               return;
           }
            JSONArray jsonArray=new JSONArray(recentJson);
            for(int i=0;i<jsonArray.length();i++){
                // Restored entries carry only label and pkg, with no icon. A bad row ends the loop
                // and keeps the rows read before it.
                JSONObject row=jsonArray.getJSONObject(i);
                InstalledAppInfo app=new InstalledAppInfo();
                app.setLabel(row.getString("label"));
                app.setPkg(row.getString("pkg"));
                selectedApps.add(app);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
