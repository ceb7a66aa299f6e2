/*
 * Drives a warehouse stock lookup screen that queries stock either by goods barcode or by position
 * and lists the result for moving stock elsewhere. init loads warehouse settings once, then later
 * calls replay the last query from mBracode and isPositionList. The two afterStockSpecQuery
 * methods rebuild the shared mGoodsList, merge per-batch detail rows under each listed row and
 * total the stock into mAllNum before refreshing the view. onItemClick and toSubmit check the
 * permission and availability rules, then pack the chosen rows and settings into a Bundle for
 * another fragment.
 */
package com.telvodor.presenter.presenter.query;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IStockDetailPresenter;
import com.telvodor.wms.aninterface.view.IStockDetailView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

public class StockDetailPresenter extends BasePresenter<IStockDetailView> implements IStockDetailPresenter {

  /**
   * True after a goods query and false after a position query; init uses it with mBracode to run
   * the same query again.
   */
  private boolean isPositionList = true;
  /**
   * Barcode or position text of the last successful query.
   */
  private String mBracode;
  private boolean mIsmanage = false;
  private boolean mIsShift = true;
  /**
   * Controls the scan order: true puts goods in the first input, false puts the position first. It
   * is persisted under the cache key "Les".
   */
  private boolean mFirstScanGood = true;
  /**
   * Lets init load settings only on its first call.
   */
  private boolean mFirst = true;
  private boolean mCheckBatch = false;
  /**
   * Sum of stock_num over the listed rows. BigDecimal keeps fractional stock exact until it is
   * displayed.
   */
  private BigDecimal mAllNum = new BigDecimal("0");
  Handler handler = new Handler(Looper.getMainLooper());
  private List<Goods> mGoodsList = new ArrayList<>();
  /**
   * Populated in getCusttomSetting. It is only ever assigned this ArrayList and cleared, so the
   * ArrayList casts used when building Bundles hold.
   */
  private List<Integer> mShowlist = new ArrayList<>();

  public StockDetailPresenter(IStockDetailView view) {
    super(view);
  }

  @Override
  public void init() {
    // The scan order and input labels are restored on every call. Only the settings request is
    // limited to the first call.
    mFirstScanGood = mCache.getBoolean("Les", true);
    setName(mFirstScanGood);
    if (mFirst) {
      mFirst = false;
      mIsShift = mCache.getBoolean("Lcq", true);
      getCusttomSetting();
    } else {
      if (!mGoodsList.isEmpty()) {
        setName(mFirstScanGood);
        mView.initvalue(mGoodsList, mShowWhich, mIsmanage, mShowlist, mCheckBatch);
        if (isPositionList) {
          searchStockDetail("", mBracode);
        } else {
          searchStockDetail(mBracode, "");
        }
      }
    }
  }

  /**
   * Fetches the batch and stock display settings for the current warehouse and owner. A failed
   * request closes the screen, because the list cannot be configured without them.
   */
  private void getCusttomSetting() {
    mView.showLoadingView(false);
    mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "batch,stock_select")
        .fail(
            error -> {
              mView.hideLoadingView();
              mView.toast(error.message);
              mView.endSelf();
            })
        .done(
            result -> {
              mView.hideLoadingView();
              String value = "";
              for (SysSetting sysSetting : result) {
                switch (sysSetting.key) {
                  case "stockin_check_batch":
                    // The stockin_check_batch setting arms batch matching. It takes part in the
                    // detail grouping together with each row's is_use_batch flag.
                    mCheckBatch = sysSetting.shouldDo();
                    break;
                  case "allow_show_chart":
                    value = sysSetting.value;
                    break;
                }
              }
              //控制不同功能显示传值
              mShowlist.clear();
              // Bit decoding of allow_show_chart: each set bit adds its 1-based position, lowest
              // bit first. For example, "5" (binary 101) gives mShowlist [1, 3]. A missing or empty
              // value leaves mShowlist empty; any other value must be a decimal integer, because
              // Integer.parseInt throws NumberFormatException on anything else.
              int chart = TextUtils.empty(value) ? 0 : Integer.parseInt(value);
              int index = 1;
              while (chart != 0) {
                if ((chart & 1) == 1) {
                  mShowlist.add(index);
                }
                index++;
                chart >>= 1;
              }
              // Expiry date handling is on only when the owner flag is exactly 1.
              mIsmanage = mOwner.is_validity_manange == 1;
              mView.initvalue(mGoodsList, mShowWhich, mIsmanage, mShowlist, mCheckBatch);

              mView.setText(0, "");
              mView.setText(1, "");
            });
  }

  @Override
  public void onClick(int which, String data) {
    switch (which) {
      case EXCHANGE:
        // Swaps which input takes goods and which takes the position. Both inputs are cleared so
        // old text does not end up in the wrong field.
        mFirstScanGood = !mFirstScanGood;
        setName(mFirstScanGood);
        mView.setText(1, "");
        mView.setText(0, "");
        mCache.putBoolean("Les", mFirstScanGood);
        mView.initvalue(mGoodsList, mShowWhich, mIsmanage, mShowlist, mCheckBatch);
        break;
    }
  }

  /**
   * Writes the two input labels (view slots 5 and 6) in the current scan order.
   */
  private void setName(boolean firstScanGood) {
    if (firstScanGood) {
      mView.setText(5, "货品:");
      mView.setText(6, "货位:");
    } else {
      mView.setText(5, "货位:");
      mView.setText(6, "货品:");
    }
  }

  @Override
  public void afterStockSpecQueryGood(StockResponse result, String barcode) {
    // An empty or missing position list for the first spec clears the previous result and reports
    // zero counts.
    if (result.spec_info.get(0).position_details == null || result.spec_info.get(0).position_details.size() <= 0) {
      mAllNum = new BigDecimal("0");
      mView.toast("没有查询到相应的库存信息！");
      mGoodsList.clear();
      mView.refreshList();
      mView.ShowFailed("货位数量:" + mGoodsList.size(), "货品数量:" + mAllNum.toBigInteger());
    } else {
      LinkedHashMap<String, List<Goods>> tmpMapList = new LinkedHashMap<>();
      // Because && binds tighter than ||, this reads (validity managed and expiry checked) or
      // (batch unused and batch checking on). Detail rows are grouped by position only in that
      // case.
      if (mIsmanage && result.spec_info.get(0).uncheck_expire_date == 0 || result.spec_info.get(0).is_use_batch == 0 && mCheckBatch) {
        for (Goods item : result.detail_info) {
          List<Goods> tmpList = tmpMapList.get(item.position_id);
          if (tmpList == null) {
            tmpList = new ArrayList<>();
          }
          // Dates longer than ten characters keep only their first ten, so date comparisons during
          // merging ignore any trailing part.
          if (item.expire_date.length() > 10) {
            item.expire_date = item.expire_date.substring(0, 10);
          }
          if (item.production_date.length() > 10) {
            item.production_date = item.production_date.substring(0, 10);
          }
          tmpList.add(item);
          // put replaces the same list object, so rows with the same position_id stay together in
          // response order.
          tmpMapList.put(item.position_id, tmpList);
        }
      }
      mGoodsList.clear();
      isPositionList = true;
      mBracode = barcode;
      mAllNum = new BigDecimal("0");
      // Every position row receives the spec's shared fields from spec_info[0]. from_position_*
      // keeps the source position for a later move.
      for (Goods good : result.spec_info.get(0).position_details) {
        // Rows whose position_id is "-5" are skipped entirely and count toward neither the list
        // nor the total.
        if ("-5".equals(good.position_id)) {
          continue;
        }
        good.goods_name = result.spec_info.get(0).goods_name;
        good.spec_id = result.spec_info.get(0).spec_id;
        good.spec_no = result.spec_info.get(0).spec_no;
        good.spec_name = result.spec_info.get(0).spec_name;
        good.goods_no = result.spec_info.get(0).goods_no;
        good.short_name = result.spec_info.get(0).short_name;
        good.barcode = result.spec_info.get(0).barcode;
        good.is_use_batch = result.spec_info.get(0).is_use_batch;
        good.uncheck_expire_date = result.spec_info.get(0).uncheck_expire_date;
        good.from_position_no = good.position_no;
        good.from_position_id = good.position_id;
        good.base_unit = result.spec_info.get(0).base_unit;
        if (mIsmanage && good.uncheck_expire_date == 0 || good.is_use_batch == 0 && mCheckBatch) {
          List<Goods> tmpList = tmpMapList.get(good.position_id);
          good.position_details = new ArrayList<>();
          if (tmpList != null) {
            for (Goods item : tmpList) {
              if (item.defect == good.defect) {
                // Finds an existing detail row with the same key. With both checks on the key is
                // batch plus both dates, with only the validity check it is both dates, and
                // otherwise it is the batch alone.
                Goods gg = StreamSupport.stream(good.position_details)
                    .filter(goods -> {
                      boolean flag = true;
                      if (mIsmanage && good.uncheck_expire_date == 0 && good.is_use_batch == 0 && mCheckBatch) {
                        if (item.batch_no.equals(goods.batch_no) && item.expire_date.equals(goods.expire_date) && item.production_date.equals(goods.production_date)) {
                          flag = true;
                        } else {
                          flag = false;
                        }
                      } else if (mIsmanage && good.uncheck_expire_date == 0) {
                        if (item.expire_date.equals(goods.expire_date) && item.production_date.equals(goods.production_date)) {
                          flag = true;
                        } else {
                          flag = false;
                        }
                      } else {
                        flag = item.batch_no.equals(goods.batch_no);
                      }
                      return flag;
                    })
                    .findFirst().orElse(null);
                // A new key adds the response row itself. A repeat adds its quantities into the
                // first row with that key; for example, two rows of the same batch with num 3 and
                // 2 become one row with num 5.
                if (gg == null) {
                  item.is_use_batch = good.is_use_batch;
                  item.uncheck_expire_date = good.uncheck_expire_date;
                  good.position_details.add(item);
                } else {
                  gg.num += item.num;
                  gg.stock_num += item.stock_num;
                  gg.reserve_num += item.reserve_num;
                }
              }
            }
          }
        }
        // The total is built from the string form of stock_num. toBigInteger then drops any
        // fraction for display, so 2.5 plus 1 shows as 3.
        mAllNum = mAllNum.add(new BigDecimal("" + good.stock_num));
        mGoodsList.add(good);
      }
      mView.refreshList();
      mView.refreshSelect(0);
      mView.ShowFailed("货位数量:" + mGoodsList.size(), "货品数量:" + mAllNum.toBigInteger());
    }
  }

  @Override
  public void afterStockSpecQueryPosition(StockResponse result, String position) {
    // Queries on these two position names are refused, and the previous list stays as it was.
    if ("发货暂存位".equals(position) || "盘点暂存位".equals(position)) {
      mView.toast("暂不支持查询此货位");
    } else {
      LinkedHashMap<String, List<Goods>> tmpMapList = new LinkedHashMap<>();
      // Detail rows are grouped by spec_id here, because one position holds many specs.
      for (Goods item : result.detail_info) {
        List<Goods> tmpList = tmpMapList.get(item.spec_id);
        if (tmpList == null) {
          tmpList = new ArrayList<>();
        }
        item.expire_date = DateUtil.trimDate(item.expire_date);
        item.production_date = DateUtil.trimDate(item.production_date);
        tmpList.add(item);
        tmpMapList.put(item.spec_id, tmpList);
      }
      mGoodsList.clear();
      List<Goods> bottom = new ArrayList<>();
      List<Goods> center = new ArrayList<>();
      List<Owner> ownerList = mCache.getOwners();
      boolean isSameOwner = true;
      // Orders the rows: those of the current owner first in response order, then other known
      // owners, then rows whose owner is not in the cached owner list. Any row not owned by the
      // current owner clears isSameOwner.
      for (Goods good : result.position_info) {
        Owner ownerStream = StreamSupport.stream(ownerList)
            .filter(ownerIter -> good.owner_id.equals(ownerIter.owner_id + ""))
            .findFirst().orElse(null);
        if (null == ownerStream) {
          good.owner_name = "";
          bottom.add(good);
          isSameOwner = false;
        } else {
          good.owner_name = ownerStream.short_name;
          if (ownerStream.owner_id == mOwner.owner_id) {
            mGoodsList.add(good);
          } else {
            isSameOwner = false;
            center.add(good);
          }
        }
      }
      // Only the rows of other known owners are sorted, by owner short name.
      Collections.sort(center, (lsh, rsh) -> {
        return lsh.owner_name.compareTo(rsh.owner_name);
      });
      mGoodsList.addAll(center);
      mGoodsList.addAll(bottom);
      isPositionList = false;
      mBracode = position;
      // The lambda below needs an effectively final copy of isSameOwner.
      boolean finalIsSameOwner = isSameOwner;
      mAllNum = new BigDecimal("0");
      StreamSupport.stream(mGoodsList).forEach(goods -> {
        goods.from_position_no = position;
        // The source position id is taken from the first detail row with the same spec_id.
        goods.from_position_id = tmpMapList.get(goods.spec_id).get(0).position_id;
        goods.same_owner = finalIsSameOwner;
        if (!goods.owner_id.equals(mOwner.owner_id + "")) {
          goods.is_use_batch = 1;
          goods.uncheck_expire_date = 1;
        }
        mAllNum = mAllNum.add(new BigDecimal("" + goods.stock_num));
        if (mIsmanage && goods.uncheck_expire_date == 0 || goods.is_use_batch == 0 && mCheckBatch) {
          List<Goods> tmpList = tmpMapList.get(goods.spec_id);
          goods.position_details = new ArrayList<>();
          if (tmpList != null) {
            for (Goods item : tmpList) {
              if (item.defect == goods.defect) {
                Goods gg = StreamSupport.stream(goods.position_details)
                    .filter(goods1 -> {
                      boolean flag = true;
                      // The same three-way key used in afterStockSpecQueryGood.
                      if (mIsmanage && goods.uncheck_expire_date == 0 && goods.is_use_batch == 0 && mCheckBatch) {
                        if (item.batch_no.equals(goods1.batch_no) && item.expire_date.equals(goods1.expire_date) && item.production_date.equals(goods1.production_date)) {
                          flag = true;
                        } else {
                          flag = false;
                        }
                      } else if (mIsmanage && goods.uncheck_expire_date == 0) {
                        if (item.expire_date.equals(goods1.expire_date) && item.production_date.equals(goods1.production_date)) {
                          flag = true;
                        } else {
                          flag = false;
                        }
                      } else {
                        flag = item.batch_no.equals(goods1.batch_no);
                      }
                      return flag;
                    })
                    .findFirst().orElse(null);
                if (gg == null) {
                  item.uncheck_expire_date = goods.uncheck_expire_date;
                  item.is_use_batch = goods.is_use_batch;
                  goods.position_details.add(item);
                } else {
                  gg.num += item.num;
                  gg.stock_num += item.stock_num;
                  gg.reserve_num += item.reserve_num;
                }
              }
            }
          }
        }
      });

      mView.refreshList();
      mView.refreshSelect(1);
      // The first count shown is the raw position_info size, which includes the rows of every
      // owner.
      mView.ShowFailed("货品种类:" + result.position_info.size(), "货品数量:" + mAllNum.toBigInteger());
    }
  }

  /**
   * Clears the list and shows zero counts, so stale rows cannot be moved after a failed query.
   */
  @Override
  public void manageError(Response error) {
    mView.toast(error.message);
    mGoodsList.clear();
    mView.refreshList();
    mView.ShowFailed("货位数量:0", "货品种类:0");
  }

  /**
   * Sends the current owner id when only a barcode is given and "0" when a position is given. Each
   * kind of search also logs its own operation code.
   */
  private void searchStockDetail(String position, String barcode) {
    stockSpecQuery(mWarehouse.getwarehouseId(), TextUtils.empty(position) ? mOwner.getownerId() : "0", position, barcode, "0");
    if (TextUtils.empty(position)) {
      DCDBHelper.getInstants(mView.getAppContext()).addOp("203");
    } else {
      DCDBHelper.getInstants(mView.getAppContext()).addOp("202");
    }
  }

  @Override
  public void searchClick(String barcode, boolean isPosition) {
    if (isPosition) {
      mView.setText(0, barcode);
      if (mFirstScanGood) {
        searchStockDetail("", barcode);
      } else {
        searchStockDetail(barcode, "");
      }
    } else {
      mView.setText(1, barcode);
      if (mFirstScanGood) {
        searchStockDetail(barcode, "");
      } else {
        searchStockDetail("", barcode);
      }
    }
  }

  @Override
  public void onItemClick(int which, int position) {
    if (!mIsShift) {
      mView.toast("没有移位的权限");
    } else {
      // A row needs stock_num above reserve_num, truncated to int, before it can be moved.
      if ((int) (mGoodsList.get(position).stock_num - mGoodsList.get(position).reserve_num) <= 0) {
        mView.toast("可用量为0，不能进行操作");
      } else {
        Owner owner = null;
        // An owner is looked up only for rows with no position_no. Those rows are blocked when
        // they have no owner name, and otherwise owner stays null in the Bundle.
        if (TextUtils.empty(mGoodsList.get(position).position_no)) {
          if (TextUtils.empty(mGoodsList.get(position).owner_name)) {
            mView.toast("没有该货品的货主权限，不能进行移位");
            return;
          } else {
            owner = StreamSupport.stream(mCache.getOwners())
                .filter(owner1 -> mGoodsList.get(position).owner_id.equals(owner1.owner_id + ""))
                .findFirst().orElse(null);
          }
        }
        mView.refreshList();
        Goods good = mGoodsList.get(position);
        ArrayList<Goods> tmp = new ArrayList<>();
        tmp.add(good);
        Bundle data = new Bundle();
        data.putParcelableArrayList("goods_list", tmp);
        data.putParcelable("owner", owner);
        data.putIntegerArrayList("stock", (ArrayList<Integer>) mShowlist);
        data.putBoolean("mCheckBatch", mCheckBatch);

        // The fragment switch is posted to the main looper, so it runs after this call returns.
        handler.post(() -> {
          mView.goFragment(2, data);
        });
      }
    }
  }

  @Override
  public void toSubmit(SparseBooleanArray array) {
    if (!mIsShift) {
      mView.toast("没有移位的权限");
    } else {
      // Only entries set to true that point inside the current list are taken. The first failing
      // check stops the whole submit and sends nothing.
      int size = array.size();
      String ownerId = "";
      ArrayList<Goods> tmpGoodsList = new ArrayList<>();
      for (int i = 0; i < size; i++) {
        int pos = array.keyAt(i);
        if (array.get(pos) && pos < mGoodsList.size()) {
          Goods item = mGoodsList.get(pos);
          if (item.stock_num - item.reserve_num <= 0) {
            mView.toast("可用量为0，不能进行操作");
            return;
          }
          // Two selected rows with the same spec_no are rejected.
          Goods good = StreamSupport.stream(tmpGoodsList)
              .filter(goods -> goods.spec_no.equals(item.spec_no))
              .findFirst().orElse(null);
          if (good != null) {
            mView.toast("不支持同一货品一起移位");
            return;
          }
          // Rows without a position must all share one owner. The first such row fixes ownerId,
          // and a later row with a different owner stops the submit.
          if (TextUtils.empty(item.position_no)) {
            if (TextUtils.empty(item.owner_name)) {
              mView.toast("没有货主权限不能进行移位");
              return;
            } else if (TextUtils.empty(ownerId)) {
              ownerId = item.owner_id;
            } else if (!ownerId.equals(item.owner_id)) {
              mView.toast("不同货主货品不能同时进行移位");
              return;
            }
          }
          tmpGoodsList.add(mGoodsList.get(pos));
        }
      }
      mView.refreshList();
      if (tmpGoodsList.size() == 0) {
        mView.toast("没有选中货品不能移位");
      } else {
        String finalOwnerId = ownerId;
        // When no selected row lacked a position, ownerId stays empty and the lookup is very
        // likely to find no owner.
        Owner owner = StreamSupport.stream(mCache.getOwners())
            .filter(owner1 -> finalOwnerId.equals(owner1.owner_id + ""))
            .findFirst().orElse(null);

        Bundle data = new Bundle();
        data.putParcelableArrayList("goods_list", tmpGoodsList);
        data.putIntegerArrayList("stock", (ArrayList<Integer>) mShowlist);
        data.putParcelable("owner", owner);
        data.putBoolean("mCheckBatch", mCheckBatch);
        handler.post(() -> {
          mView.goFragment(2, data);
        });
      }
    }
  }

  @Override
  public void backhome() {
    // With nothing listed the screen closes at once; otherwise the user confirms through dialog 2.
    if (mGoodsList.size() == 0) {
      mView.endSelf();
    } else {
      mView.popConfirmDialog(2, "是否要退出？");
    }
  }

  @Override
  public void onConfirmClick(int which) {
    // Only dialog 2, the exit prompt from backhome, closes the screen.
    if (which == 2) {
      mView.endSelf();
    }
  }
}
