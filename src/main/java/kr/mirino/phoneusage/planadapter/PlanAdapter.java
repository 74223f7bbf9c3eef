/*
 * Base type for mobile plan adapters, plus the static code that picks, caches, replaces and lists
 * them. getAdapter keeps one shared adapter in mPlanAdapter and rebuilds it by reflection from the
 * class name saved in the app preferences. setNewAdapter saves a new name, stops
 * PhoneUsageService, drops the cache and rebuilds it. When the reset day changes,
 * regenerateMonthUsage wipes the call, data and message month tables and has PhoneAdapter and the
 * exception utilities refill them. Subclasses supply the screens, settings storage, variant
 * selection and reset day through the abstract methods.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;
import kr.mirino.phoneusage.service.PhoneUsageService;

public abstract class PlanAdapter {

    protected Context mContext;
    /**
     * Marker that subclasses store in data, call or message instead of a quota; SKT_LTE_UNLIMITED,
     * for example, sets it for call and message on every variant. Compare against this constant,
     * never against its numeric value.
     */
    public static final int NO_LIMIT = -1329812301;

    /**
     * Shared cache of the active adapter. getAdapter fills it and setNewAdapter sets it back to
     * null to force a rebuild; since it is public and static, any code can also replace it.
     */
    public static GeneticPlanAdapter mPlanAdapter;

    /**
     * Lazily builds the active adapter from the class name saved under "plan_adapter". With no
     * saved name, or one that can no longer be built, a DefaultPlanAdapter is used.
     */
    public static GeneticPlanAdapter getAdapter(Context context) {

        // Built at most once per cache lifetime; later calls return the same object until
        // mPlanAdapter is cleared.
        if (mPlanAdapter == null) {
            SharedPreferences pref = Cons.getSharedPreferences(context);
            // Holds a fully qualified name as written by setNewAdapter through
            // getClass().getName(), which is the form Class.forName below needs.
            String plan = pref.getString("plan_adapter", null);

            if (plan == null) {
                // This fallback gets the Context through its constructor, not through
                // init(Context).
                mPlanAdapter = new DefaultPlanAdapter(context);
                return mPlanAdapter;
            } else {
                try {
                    // newInstance needs a public no-argument constructor, which is why the plan
                    // classes declare an empty one. Only the class name is stored, so anything
                    // else the instance needs must come back through init(Context).
                    mPlanAdapter = (GeneticPlanAdapter) Class.forName(plan).newInstance();

                    mPlanAdapter.init(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    mPlanAdapter = new DefaultPlanAdapter(context);
                }
            }
        }

        return mPlanAdapter;

    }


    public abstract void showPlanSetup(Context context);


    /**
     * Makes adapter the active plan and returns whether month usage was rebuilt. Only its class
     * name is persisted, and the active adapter afterwards is a new instance from getAdapter, not
     * adapter itself. Its settings must therefore already be stored; SKT_LTE_CUSTOM, for instance,
     * reloads its quotas in init from what saveSetting wrote.
     */
    public static boolean setNewAdapter(Context context, PlanAdapter adapter) {

        boolean needToRegenerateMonthUsage = false;
        SharedPreferences pref = Cons.getSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("plan_adapter", adapter.getClass().getName());
        // commit writes synchronously, so the name is in place before getAdapter rebuilds from it
        // below.
        edit.commit();

        // Runs before the cache is cleared, so getAdapter returns the adapter cached so far, or
        // builds one from the name just saved if none is cached. Reset days 1 and 15 set the flag;
        // 1 and 1 do not.
        if (getAdapter(context).getResetDate() != adapter.getResetDate()) {
            needToRegenerateMonthUsage = true;
        }

        // The usage service is stopped before the adapter is swapped; nothing in this method
        // starts it again.
        Intent intent = new Intent(context, PhoneUsageService.class);
        context.stopService(intent);

        // Clearing the cache makes the next getAdapter call construct the class saved above and
        // run its init(Context).
        mPlanAdapter = null;
        getAdapter(context);
        Cons.log("bulk call insert asfds needToRegenerateMonthUsage " + needToRegenerateMonthUsage);

        // Runs only once the new adapter is cached, so any code that reads the plan during
        // regeneration finds the new one.
        if (needToRegenerateMonthUsage) {
            regenerateMonthUsage(context);
        }

        return needToRegenerateMonthUsage;
    }

    /**
     * Rebuilds every month-usage table from scratch. The three month URIs are cleared first, so
     * old rows do not remain beside regenerated ones. Then PhoneAdapter refills call, data and
     * message, and the two exception utilities refill theirs. Each delete passes no selection, and
     * the returned counts only feed the log line.
     */
    public static void regenerateMonthUsage(Context context) {

        int deleteCall = context.getContentResolver().delete(CallUsageProvider.URI_CALL_MONTH, null, null);
        int deleteData = context.getContentResolver().delete(DataUsageProvider.URI_DATA_MONTH, null, null);
        int deleteMsg = context.getContentResolver().delete(MessageUsageProvider.URI_MSG_MONTH, null, null);

        Cons.log("delete month data  deleteCall " + deleteCall + " deleteData " + deleteData + " deletemsg " + deleteMsg);

        PhoneAdapter.getAdapter(context).regenerateCallMonthUsage(context);
        PhoneAdapter.getAdapter(context).regenerateDataMonthUsage(context);
        PhoneAdapter.getAdapter(context).regenerateMessageMonthUsage(context);
        CallUsageExceptionUtil.regenerateCallExceptionMonthUsage(context);
        MessageUsageExceptionUtil.regenerateMsgExceptionMonthUsage(context);

    }

    /**
     * SKT_LTE_TING and SKT_TING_PLUS extend the view their superclass returns here, expecting a
     * LinearLayout whose tag is a UsageManager.
     */
    public abstract View getOverview(Activity activity);

    public abstract View getPlanInfo(Activity activity);

    /**
     * SKT_LTE_CUSTOM parses resetDate, data, call and message from this table as integers.
     */
    public abstract void init(Hashtable<String, String> keyValuePair);

    /**
     * setNewAdapter compares this value between the old and new adapter to decide whether month
     * usage is regenerated.
     */
    public abstract int getResetDate();

    /**
     * Called by getAdapter right after reflective construction; a throw here makes getAdapter fall
     * back to DefaultPlanAdapter.
     */
    public abstract void init(Context context);

    /**
     * Returns, in list order and as fresh instances on each call, the entries whose simple class
     * name starts with name in upper case. For example "kt" becomes "KT" and matches the KT_
     * classes but no SKT_ class, because the test is a prefix. An empty name matches every entry,
     * and a null name throws NullPointerException.
     */
    public static ArrayList<PlanAdapter> getPlanList(String name) {
        // A class may appear several times with different variant numbers, and KT_AL_SMART takes
        // KT_LTE_AL constants as well as its own. Entries keep the order written here.
        PlanAdapter[] list = new PlanAdapter[]{new SKT_NORMAL(),

                // 데이터 무한 시리즈
                new SKT_LTE_UNLIMITED(SKT_LTE_UNLIMITED.LTE_UNLIMITED_69),
                new SKT_LTE_UNLIMITED(SKT_LTE_UNLIMITED.LTE_UNLIMITED_75),
                new SKT_LTE_UNLIMITED(SKT_LTE_UNLIMITED.LTE_UNLIMITED_85),
                new SKT_LTE_UNLIMITED(SKT_LTE_UNLIMITED.LTE_UNLIMITED_100),
                new SKT_LTE_UNLIMITED(SKT_LTE_UNLIMITED.LTE_UNLIMITED_T_35),
                new SKT_LTE_UNLIMITED(SKT_LTE_UNLIMITED.LTE_UNLIMITED_T_45),
                new SKT_LTE_UNLIMITED(SKT_LTE_UNLIMITED.LTE_UNLIMITED_T_55),
                new SKT_LTE_UNLIMITED(SKT_LTE_UNLIMITED.LTE_UNLIMITED_T_65),
                new SKT_LTE_CUSTOM(),

                // LTE
                new SKT_LTE(SKT_LTE.LTE34), new SKT_LTE(SKT_LTE.LTE42), new SKT_LTE(SKT_LTE.LTE52),
                new SKT_LTE(SKT_LTE.LTE62), new SKT_LTE(SKT_LTE.LTE72), new SKT_LTE(SKT_LTE.LTE85),
                new SKT_LTE(SKT_LTE.LTE100),

                // couple 요금제
                new SKT_LTE_COUPLE(SKT_LTE.LTE52),
                new SKT_LTE_COUPLE(SKT_LTE.LTE62), new SKT_LTE_COUPLE(SKT_LTE.LTE72),
                new SKT_LTE_COUPLE(SKT_LTE.LTE85), new SKT_LTE_COUPLE(SKT_LTE.LTE100),

                // ting
                new SKT_LTE_TING(SKT_LTE_TING.TING_24),
                new SKT_LTE_TING(SKT_LTE_TING.TING_34), new SKT_LTE_TING(SKT_LTE_TING.TING_42),
                new SKT_LTE_TING(SKT_LTE_TING.TING_52),

                // data
                new SKT_LTE_DATA(SKT_LTE_DATA.DATA_180),
                new SKT_LTE_DATA(SKT_LTE_DATA.DATA_250), new SKT_LTE_DATA(SKT_LTE_DATA.DATA_330),

                // Lte tablet 시리즈
                new SKT_LTE_TABLET(SKT_LTE_TABLET.TABLET_35),
                new SKT_LTE_TABLET(SKT_LTE_TABLET.TABLET_45),

                // all in one
                new SKT_ALLINONE(SKT_ALLINONE.AIO34),
                new SKT_ALLINONE(SKT_ALLINONE.AIO44), new SKT_ALLINONE(SKT_ALLINONE.AIO54),
                new SKT_ALLINONE(SKT_ALLINONE.AIO64), new SKT_ALLINONE(SKT_ALLINONE.AIO79),
                new SKT_ALLINONE(SKT_ALLINONE.AIO94),

                // all in one couple
                new SKT_ALLINONE_COUPLE(SKT_ALLINONE.AIO44), new SKT_ALLINONE_COUPLE(SKT_ALLINONE.AIO54),
                new SKT_ALLINONE_COUPLE(SKT_ALLINONE.AIO64), new SKT_ALLINONE_COUPLE(SKT_ALLINONE.AIO79),
                new SKT_ALLINONE_COUPLE(SKT_ALLINONE.AIO94),

                // all in one ting
                new SKT_ALLINONE_TING(SKT_ALLINONE.AIO34), new SKT_ALLINONE_TING(SKT_ALLINONE.AIO44),


                //ting smart
                new SKT_TING_SMART(SKT_TING_SMART.TING_SMART_19), new SKT_TING_SMART(SKT_TING_SMART.TING_SMART_24), new SKT_TING_SMART(SKT_TING_SMART.TING_SMART_29),
                new SKT_TING_PLUS(SKT_TING_PLUS.TING_PLUS_14), new SKT_TING_PLUS(SKT_TING_PLUS.TING_PLUS_19), new SKT_TING_PLUS(SKT_TING_PLUS.TING_PLUS_24), new SKT_TING_PLUS(SKT_TING_PLUS.TING_PLUS_29),

                //Free voice
                new SKT_FREE_VOICE(44), new SKT_FREE_VOICE(54),
                new SKT_FREE_VOICE(64), new SKT_FREE_VOICE(79),
                new SKT_FREE_VOICE(94), new SKT_FREE_VOICE(190),
                new SKT_FREE_VOICE(280), new SKT_FREE_VOICE(340),
                new SKT_FREE_VOICE(440), new SKT_FREE_VOICE(540),
                new SKT_FREE_VOICE(640), new SKT_FREE_VOICE(790),
                new SKT_FREE_VOICE(940),
                new SKT_TABLET(SKT_TABLET.TABLET_29),
                new SKT_TABLET(SKT_TABLET.TABLET_45),

                // kt

                new KT_NORMAL(),
                new KT_UNLIMITED(KT_UNLIMITED.SAFE_UNLIMITED_LTE_67),
                new KT_UNLIMITED(KT_UNLIMITED.SAFE_UNLIMITED_LTE_77),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_67),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_77),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_97),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_129),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_3G_67),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_3G_77),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_3G_97),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_3G_129),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_OLLEH_35),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_OLLEH_45),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_OLLEH_55),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_OLLEH_65),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_OLLEH_75),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_OLLEH_85),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_OLLEH_100),
                new KT_UNLIMITED(KT_UNLIMITED.UNLIMITED_LTE_OLLEH_125),
                new KT_LTE(340),
                new KT_LTE(420),
                new KT_LTE(520),
                new KT_LTE(550),
                new KT_LTE(620),
                new KT_LTE(650),
                new KT_LTE(720),
                new KT_LTE(750),
                new KT_LTE(850),
                new KT_LTE(1000),
                new KT_LTE(1250),
                new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_190),
                new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_240),
                new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_340),
                new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_420),
                new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_520),
                new KT_LTE_GOLDEN(KT_LTE_GOLDEN.KT_LTE_GOLDEN_150),
                new KT_LTE_GOLDEN(KT_LTE_GOLDEN.KT_LTE_GOLDEN_275),
                new KT_ITEEN(),
                new KT_I(6),
                new KT_I(0),
                new KT_I(1),
                new KT_I(2),
                new KT_I(7),
                new KT_I(3),
                new KT_I(4),
                new KT_I(5),
                new KT_I(8),
                new KT_MatChum(KT_MatChum.KT_MACHUM_340),
                new KT_MatChum(KT_MatChum.KT_MACHUM_440),
                new KT_MatChum(KT_MatChum.KT_MACHUM_540),
                new KT_MatChum(KT_MatChum.KT_MACHUM_640),
                new KT_MatChum(KT_MatChum.KT_MACHUM_790),
                new KT_AL_SMART(KT_LTE_AL.KT_LTE_AL_190),
                new KT_AL_SMART(KT_LTE_AL.KT_LTE_AL_240),
                new KT_AL_SMART(KT_LTE_AL.KT_LTE_AL_340),
                new KT_AL_SMART(KT_AL_SMART.KT_AL_SMART_440),


                // LGU
                new LGU_NORMAL(),
                new LGU_UNLIMITED(LGU_UNLIMITED.LTE_UNLIMITED_69),
                new LGU_UNLIMITED(LGU_UNLIMITED.LTE_UNLIMITED_79),
                new LGU_UNLIMITED(LGU_UNLIMITED.LTE_UNLIMITED_89),
                new LGU_UNLIMITED(LGU_UNLIMITED.LTE_UNLIMITED_99),
                new LGU_UNLIMITED(LGU_UNLIMITED.LTE_UNLIMITED_124),
                new LGU_UNLIMITED(LGU_UNLIMITED.LTE_UNLIMITED_LOCAL_34),
                new LGU_UNLIMITED(LGU_UNLIMITED.LTE_UNLIMITED_LOCAL_42),
                new LGU_UNLIMITED(LGU_UNLIMITED.LTE_UNLIMITED_LOCAL_52),
                new LGU_LTE(LGU_LTE.LTE34),
                new LGU_LTE(LGU_LTE.LTE42),
                new LGU_LTE(LGU_LTE.LTE52),
                new LGU_LTE(LGU_LTE.LTE62),
                new LGU_LTE(LGU_LTE.LTE72),
                new LGU_LTE(LGU_LTE.LTE85),
                new LGU_LTE(LGU_LTE.LTE100),
                new LGU_LTE(LGU_LTE.LTE120),
                new LGU_RING(LGU_RING.LTE_JUNIOR_19),
                new LGU_RING(LGU_RING.LTE_JUNIOR_24),
                new LGU_RING(LGU_RING.LTE_JUNIOR_34),
                new LGU_RING(LGU_RING.LTE_JUNIOR_42),
                new LGU_SMART(LGU_SMART.SMART_34),
                new LGU_SMART(LGU_SMART.SMART_44),
                new LGU_SMART(LGU_SMART.SMART_54),
                new LGU_SMART(LGU_SMART.SMART_64),
                new LGU_SMART(LGU_SMART.SMART_74),
                new LGU_SMART(LGU_SMART.SMART_94),
                new LGU_SMART_CGV(LGU_SMART_CGV.SMART_CGV_54),
                new LGU_SMART_CGV(LGU_SMART_CGV.SMART_CGV_64),
                new LGU_SMART_CGV(LGU_SMART_CGV.SMART_CGV_74),
                new LGU_SMART_CGV(LGU_SMART_CGV.SMART_CGV_94),
                new LGU_RING(LGU_RING.RING_SMART_19),
                new LGU_RING(LGU_RING.RING_SMART_24),
                new LGU_RING(LGU_RING.RING_SMART_34),
                new LGU_RING(LGU_RING.RING_SMART_44),
                new LGU_RING(LGU_RING.RING_SMART_54),
                new LGU_SMART(LGU_SMART.RING_LITE),
                new LGU_RING(LGU_RING.RING_BASIC),
                new LGU_RING(LGU_RING.RING_MINI),
                new LGU_RING(LGU_RING.RING_MOONJA_PREMIUM),
                new LGU_PAD(LGU_PAD.PAD_2GB),
                new LGU_PAD(LGU_PAD.PAD_3GB),
                new LGU_PAD(LGU_PAD.PAD_4GB),
                new LGU_PAD(LGU_PAD.PAD_6GB),
                new LGU_PAD(LGU_PAD.PAD_9GB),
                new LGU_PAD(LGU_PAD.PAD_15GB)
        };
        ArrayList<PlanAdapter> listToReturn = new ArrayList<PlanAdapter>();

        for (int ii = 0; ii < list.length; ii++) {
            if (list[ii].getClass().getSimpleName().startsWith(name.toUpperCase())) {
                listToReturn.add(list[ii]);
            }
        }
        return listToReturn;
    }

    /**
     * SKT_LTE_CUSTOM writes its settings to a preferences file that its init(Context) reads back.
     */
    public abstract void saveSetting(Context context);

    /**
     * Selects the plan variant. In the subclasses, this is the number passed to the
     * constructor.
     */
    public abstract void setType(int planType);
}
