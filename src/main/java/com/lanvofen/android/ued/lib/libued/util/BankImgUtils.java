/*
 * Cuts one sprite-sheet drawable into equal tiles and keys each tile by a bank code taken, in
 * order, from a '|'-separated string resource. A lazily created shared instance does the slicing
 * once in its constructor, and getImg then looks tiles up by code, with a fixed fallback for
 * unknown codes.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanvofen.android.ued.lib.libued.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 银行图片管理管理类
 */
public class BankImgUtils {
    /****************************************
     * Singleton (单例模式
     **************************************/
    private static BankImgUtils instance = null;

    /***************************************************************************
     * 基础属性
     */
    final int COLS = 5;
    /**
     * The sheet is read as a 5 x 6 grid of 30 cells, filled row by row.
     */
    final int ROWS = 6;

    /**********************************************
     * 成员变量
     */
    private HashMap<String, Bitmap> resHashMap;

    public static BankImgUtils getInstance() {
        if (instance == null) {
            instance = new BankImgUtils();
        }
        return instance;
    }

    public BankImgUtils() {
        init();
    }



    /**
     * 初始化：把银行图切成 COLS x ROWS 的小图，按银行代码存储
     */
    private void init() {
        // The order of codes in the resource must match the cell order in the sheet, because the
        // i-th code gets the i-th cell.
        String[] codeArr = ResourcesUtils.getString(R.string.all_bank).split("\\|");

        Bitmap bitmap = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.bank);
        // Integer division drops leftover pixels, so a 503 x 600 sheet gives 100 x 100 tiles.
        int onceWidth = bitmap.getWidth() / COLS;
        int onceHeight = bitmap.getHeight() / ROWS;


        resHashMap = new HashMap<String, Bitmap>(codeArr.length);
        Bitmap tile = null;
        for (int i = 0; i < codeArr.length; i++) {
            // Cells are placed row by row: with 100 x 100 tiles, i = 7 gives column 2 and row 1,
            // so x = 200 and y = 100.
            int x = i % COLS * onceWidth;
            int y = i / COLS * onceHeight;
            tile = Bitmap.createBitmap(onceWidth, onceHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tile);
            Rect src = new Rect(x, y, x + onceWidth, y + onceHeight);
            Rect dst = new Rect(0, 0, onceWidth, onceHeight);
            canvas.drawBitmap(bitmap, src, dst, null);
            resHashMap.put(codeArr[i], tile);
        }

        // Each tile was drawn into its own new bitmap, so the full sheet can be released here.
        bitmap.recycle();

    }

    public Bitmap getImg(String bankCode) {
        // Keys are stored exactly as written in the resource but lookups are upper-cased, so only
        // upper-case codes in the resource can be reached, and a null code throws. Unknown codes
        // get the tile stored under ICBC.
        String key = bankCode.toUpperCase();
        Bitmap img = resHashMap.get(key);
        if (img == null) {
            img = resHashMap.get("ICBC");
        }
        return img;
    }


    public void destroy() {
        Iterator<Map.Entry<String, Bitmap>> it = resHashMap.entrySet().iterator();

        Bitmap bitmap;
        while (it.hasNext()) {
            Map.Entry<String, Bitmap> entry = it.next();
            bitmap = entry.getValue();
        }
    }
}
