/*
 * Runs a picking screen where index 0 of mGoodsList is always the item to pick next, and rows that
 * are finished or marked out of stock are moved to the end. Scans, manual counts and one-tap
 * confirms raise the current row's pd_num and the running adjustNum. updateCurrentGood then
 * records the row in mapList, pushes it with stockout_update_down_num, and lets showNextGood
 * advance or, once the head row is done, call submit. Shortfalls collect in skipList and go out
 * with stock_pick_update_status. Progress is stored as a Task in the repository, and initWithData
 * resumes it through its secondpick branch.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.IFirstPickPresenter;
import com.telvodor.wms.aninterface.view.IFirstPickView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class FirstPickPresenter extends BasePickingPresenter<IFirstPickView> implements IFirstPickPresenter {

	/**
	 * Sum of num over the rows; when a saved task is resumed, only rows with addgoods_type 0
	 * count, so rows inserted by signGoods are not added twice.
	 */
	private double allNum = 0;//总数
	/**
	 * Running total of picked quantity, kept in step with every pd_num change by checkGoods,
	 * scanonce, changeNum and the box-code handling.
	 */
	private double adjustNum = 0;//已拣数
	/**
	 * Set once the head row is finished, which means the whole list is done; it then blocks scans,
	 * count edits, stockout marks and zone switches.
	 */
	private boolean pickstate = false;
	private PickList pickList;
	/**
	 * Only the first initWithData call loads data; later calls just redraw the view from the lists
	 * already held.
	 */
	public boolean first = true;
	private String car;
	/**
	 * Becomes true after stock_pick_update_status succeeds and is saved with the task; it turns
	 * confirm types 0 and 7 from submitting into leaving or going on to sorting.
	 */
	private boolean submitOrder = false;
	private List<Goods> mGoodsList = new ArrayList<>();
	/**
	 * Maps with num, spec_id, position_id, status, owner_id and stockout_id for quantities left
	 * unpicked; submit sends them with the status update.
	 */
	private List<Map> skipList = new ArrayList<>();
	/**
	 * One map per row that has a nonzero pd_num, keyed by its unique_hash; submit sends the whole
	 * list again before the status update.
	 */
	private List<Map> mapList = new ArrayList<>();
	/**
	 * Position confirmed by scan; while position scanning is on, an empty value means the next
	 * scan must be the head row's position.
	 */
	private String mPositin;
	/**
	 * Task being resumed, or null until saveTask first builds one.
	 */
	private Task task;

	public FirstPickPresenter(IFirstPickView view) {
		super(view);
	}

	@Override
	public void onClick(int type, String tag) {
		switch (type) {
			case 1:
				if (pickstate) {
					mView.toast("拣货完成，不能标记");
				} else {
					// The confirm dialog uses id 1, and onConfirmClick(1) then runs signGoods with
					// an empty zone type.
					log("skipGoods?", mGoodsList.get(0).spec_no);
					mView.popConfirmDialog(1, "是否标记" + mGoodsList.get(0).goods_name + "缺货？");
				}
				break;
			case 10:
				if (submitOrder) {
					mView.toast("分拣单已提交，不能添加备注");
				} else {
					mView.popAddRemarkDialog(pickList.remark);
				}
				break;
			case 0:
				mView.popConfirmDialog(0, "订单已拣完，点击结束按钮可完成拣货，是否前去分货");
				break;
			case 5:
				// The loop stops at the first order whose logistics and sendbill print statuses
				// are both other than "0"; finding one blocks the print screen, otherwise
				// onConfirmClick(5) opens it.
				int con = 0;
				for (int i = 0; i < pickList.order_list.size(); i++) {
					if (!"0".equals(pickList.order_list.get(i).logistics_print_status) && !"0".equals(pickList.order_list.get(i).sendbill_print_status)) {
						con++;
						break;
					}
				}
				if (con != 0) {
					mView.toast("分拣单中有订单已打印");
				} else {
					onConfirmClick(5);
				}
				break;
			case 9:
				if (pickstate) {
					mView.toast("已拣完货品不能确认扫描");
				} else if (!mBoxAllowRepeat && mWholeCaseScan && mGoodsList.get(0).zone_type == 3) {
					mView.toast("开启备货区整箱管理，请扫描箱码");
				} else {
					onConfirmClick(9);
				}
				break;
		}
	}

	@Override
	public void onConfirmClick(int type) {
		switch (type) {
			case 0:
				// After submission this only drops the stored task for this picklist_no and
				// closes; before it, submit(1) does the same drop and close once the server
				// accepts.
				if (submitOrder) {
					List<Task> tasks1 = mRepository1.getTask("销售拣货");
					Task tt2 = StreamSupport.stream(tasks1).filter(task1 -> task1.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
					if (tt2 != null) {
						tasks1.remove(tt2);
					}
					mRepository1.putTast("销售拣货", tasks1);
					mView.endSelf();
				} else {
					submit(1);
				}
				break;
			case 1:
				log("skipGoods!!");
				signGoods("");
				break;
			case 12:
				if (pickstate) {
					mView.toast("已拣完货品不能修改已拣数量");
				} else {
					if (!mBoxAllowRepeat && mWholeCaseScan && mGoodsList.get(0).zone_type == 3) {
						mView.toast("开启备货区整箱管理，请扫描箱码");
					} else {
						mView.popChangeNum(mGoodsList.get(0).pd_num);
					}
				}
				break;
			case 5:
				Bundle data = new Bundle();
				data.putParcelable("pickList", pickList);
				mView.goFragment(5, data);
				break;
			case 11:
				if (pickstate) {
					mView.toast("拣货完成，不能切换货区");
				} else {
					// Asks the server to move the head row to the other zone, "2" when it is in
					// zone_type 3 and "3" otherwise; a non-empty zone type always takes the server
					// path in signGoods.
					signGoods(mGoodsList.get(0).zone_type == 3 ? "2" : "3");
				}
				break;
			case 9:
				scanonce();
				break;
			case 7:
				if (submitOrder) {
					Bundle bundle = new Bundle();
					// Resets separated_num on every box, then merges each order's goods_detail by
					// spec_id before handing the list to the sorting screen. For example, rows of
					// one spec with num 2 and 3 become a single row with num 5, and the first row
					// object itself is changed.
					for (Goods gg : pickList.goods_list) {
						for (PickListBox ll : gg.picklist_seq_list) {
							ll.separated_num = 0;
						}
					}
					for (PickListOrder pickListOrder : pickList.order_list) {
						List<Goods> tmplist = new ArrayList<>();
						for (Goods item : pickListOrder.goods_detail) {
							Goods good = StreamSupport.stream(tmplist).filter(goods -> goods.spec_id.equals(item.spec_id)).findFirst().orElse(null);
							if (good != null) {
								good.num += item.num;
							} else {
								tmplist.add(item);
							}
						}
						pickListOrder.goods_detail.clear();
						pickListOrder.goods_detail.addAll(tmplist);
					}
					bundle.putParcelable("result", pickList);
					bundle.putString("car", car);
					mView.goFragment(6, bundle);
				} else {
					// Not yet submitted: submit(2) re-enters this case after success, when
					// submitOrder is true.
					submit(2);
				}
				break;
			case 6:
				List<Task> tasks = mRepository1.getTask("销售拣货");
				Task tt1 = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
				if (tt1 != null) {
					tasks.remove(tt1);
				}
				mRepository1.putTast("销售拣货", tasks);
				mView.endSelf();
				break;
			case 4:
				// Type 4 comes from backhome, so leaving the screen saves progress first.
				saveTask();
				mView.endAll();
				break;
		}
	}

	private void saveTask() {
		// Replaces any stored task with the same picklist_no. A resumed task object is reused, so
		// fields not set here keep their loaded values.
		List<Task> tasks = mRepository1.getTask("销售拣货");
		Task oldTask = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
		if (oldTask != null) {
			tasks.remove(oldTask);
		}
		if (task == null) {
			task = new Task();
			task.picklist_no = pickList.picklist_no;
		}
		HashMap<String, String> map = new HashMap<>();
		task.pickList = pickList;
		task.skipList = skipList;
		task.mapList = mapList;
		task.allGoodsList = mGoodsList;

		// The confirmed position is saved under "Laj" only when position scanning is on;
		// initWithData reads it back from the same key.
		if (scanPosition) {
			map.put("Laj", mPositin);
		}
		saveSetting(task);
		task.submitOrder = submitOrder;
		task.type = "先拣后分";
		task.data = map;
		task.car = car;
		task.picklist_no = pickList.picklist_no;
		tasks.add(task);
		mRepository1.putTast("销售拣货", tasks);
	}

	@Override
	public void updateDialog() {
		saveTask();
		super.updateDialog();
	}

	private void submit(int type) {
		List<Map> list = new ArrayList<>();
		list.addAll(mapList);
		// Entries restored from older saved data may lack owner_id. Only the first entry is
		// checked, and if it has none, every entry gets the pick list's owner.
		if (skipList.size() != 0 && skipList.get(0).get("owner_id") == null) {
			for (Map<String, Object> map : skipList) {
				map.put("owner_id", pickList.owner_id);
			}
		}
		mView.showLoadingView(false);
		// An empty md5 means the status call has not been attempted, so every row in mapList is
		// pushed first. Error 13 stops with dialog 6, which drops the task and closes. Error 3 is
		// reported and the status update still runs. Any other error only shows its message.
		if (TextUtils.empty(md5)) {
			mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(list))
					.fail(error -> {
						if (error.code == 13) {
							mView.hideLoadingView();
							log("updateDownNum", error.message);
							pushErrorInfo(error);
							mView.popConfirmDialog(6, error.message, false);
						} else if (error.code == 3) {
							pushErrorInfo(error);
							stockPickUpdateStatus(type);
						} else {
							mView.hideLoadingView();
							mView.toast(error.message);
						}
					})
					.done(result1 -> {
						stockPickUpdateStatus(type);
					});
		} else {
			stockPickUpdateStatus(type);
		}
	}

	/**
	 * md5 is filled in once and kept, so a retry after a failure reuses it, and submit then skips
	 * the quantity push.
	 */
	private void stockPickUpdateStatus(int type) {
		if (TextUtils.empty(md5)) {
			md5 = getMd5Logo("stock_pick_update_status");
		}
		mApi.stock_pick_update_status(pickList.getOrderWarehouseId(), pickList.getownerId(),
				pickList.picklist_no, "1", "", toJson(skipList), "", pickList.remark, md5)
				.fail(error -> {
					mView.hideLoadingView();
					mView.toast(error.message);
					// Dialog 0 calls submit again on confirm, because submitOrder is still false
					// here.
					mView.popConfirmDialog(0, "提交失败，请点击结束按钮继续提交");
				})
				.done(result -> {
					mView.hideLoadingView();
					DCDBHelper.getInstants(mView.getAppContext()).addOp("95");
					submitOrder = true;
					// Types 1 and 2 drop the stored task. Type 0 comes from showNextGood and keeps
					// it until the user finishes or leaves.
					if (type == 1 || type == 2) {
						List<Task> tasks1 = mRepository1.getTask("销售拣货");
						Task tt2 = StreamSupport.stream(tasks1).filter(task1 -> task1.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
						if (tt2 != null) {
							tasks1.remove(tt2);
						}
						mRepository1.putTast("销售拣货", tasks1);
					}
					if (type == 1) {
						mView.endSelf();
					} else {
						if (type == 2) {
							onConfirmClick(7);
						} else {
							// For type 0, the print prompt appears only when no order has a
							// logistics print status other than "0" and the cache flag Lan is set.
							int con = 0;
							for (int i = 0; i < pickList.order_list.size(); i++) {
								if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
									con++;
									break;
								}
							}
							if (con == 0 && mCache.getBoolean("Lan", false)) {
								mView.popConfirmDialog(5, "订单未打印，是否前去打印");
							} else {
								mView.popConfirmDialog(0, "订单已拣完，点击结束按钮可完成拣货，是否前去分货");
							}
						}
					}
				});
	}

	/**
	 * Collects the head row's picklist_seq values, then, across every row of the same spec_id,
	 * sums spec_num per position_id and stockout_id for boxes with those seqs. For example, two
	 * boxes at one position for stockout 7 with 2 and 3 give one entry with num 5.
	 */
	private void signGoods(String zoneType) {
		Goods goods = mGoodsList.get(0);
		List<Map> list = new ArrayList<>();
		Set<Integer> set = new HashSet<>();
		for (int i = 0; i < goods.picklist_seq_list.size(); i++) {
			set.add(goods.picklist_seq_list.get(i).picklist_seq);
		}
		for (int index = 0; index < mGoodsList.size(); index++) {
			Goods item = mGoodsList.get(index);
			if (item.spec_id.equals(goods.spec_id)) {
				for (int i = 0; i < item.picklist_seq_list.size(); i++) {
					PickListBox box = item.picklist_seq_list.get(i);
					if (set.contains(box.picklist_seq)) {
						Map<String, Object> map = new HashMap<>();
						map.put("num", box.spec_num);
						map.put("position_id", item.position_id);
						map.put("stockout_id", box.stockout_id);
						Map tmpMap = StreamSupport.stream(list).filter(map1 -> map1.get("position_id").equals(item.position_id)
								&& map1.get("stockout_id").equals(box.stockout_id)).findFirst().orElse(null);
						if (tmpMap == null) {
							list.add(map);
						} else {
							double num;
							// A stored num can be a boxed Integer or a Double. Casting an Integer
							// straight to double would throw ClassCastException.
							if (tmpMap.get("num") instanceof Integer) {
								num = ((Integer) tmpMap.get("num")).doubleValue();
							} else {
								num = ((double) tmpMap.get("num"));
							}
							tmpMap.put("num", num + box.spec_num);
						}
					}
				}
			}
		}

		// An empty zone type means a stockout mark, so the row is finished locally before any
		// server call.
		if (TextUtils.empty(zoneType)) {
			goods.sign_stockout = true;
			signGoodStatus(goods);
		}
		// The server is asked for other positions only when skipTip is on or a zone switch is
		// requested. Otherwise the rest is recorded at once as an unconfirmed skip.
		if (skipTip || !TextUtils.empty(zoneType)) {
			mView.showLoadingView(false);
			// Both quantities go out as double text. For example, num 10 and pd_num 4 send "6.0"
			// and "10.0".
			double remainNum = goods.num - goods.pd_num;
			mApi.stock_pick_skip_tip(pickList.getOrderWarehouseId(), goods.getownerId(), goods.spec_id,
					goods.position_no, ("" + remainNum), ("" + goods.num), toJson(list), zoneType)
					.fail(error -> {
						mView.hideLoadingView();
						mView.toast(error.message);
						// A failed stockout mark still records the rest, with status 1. A failed
						// zone switch leaves the row unchanged.
						if (TextUtils.empty(zoneType)) {
							isfinsh(false, goods, zoneType);
						}
					})
					.done(result -> {
						mView.hideLoadingView();
						// A zone switch finishes the head row only after the server accepts it.
						if (!TextUtils.empty(zoneType)) {
							signGoodStatus(goods);
						}
						// Insert a row for each returned position, or add to the row already created for it
						List<Goods> itemlist = new ArrayList<>();
						for (ConnectPosition connectPosition : result) {
							Goods item = StreamSupport.stream(itemlist).filter(goods1 -> goods1.position_no.equals(connectPosition.position_no)).findFirst().orElse(null);
							if (item == null) {
								item = goods.copy();
								item.num = connectPosition.num;
								item.zone_type = connectPosition.zone_type;
								item.position_no = connectPosition.position_no;
								item.position_id = connectPosition.position_id;
								item.pick_seq = connectPosition.pick_seq;
								item.stock_num = connectPosition.stock_num;
								item.picklist_seq_list = new ArrayList<>();
								PickListBox pickListBox = new PickListBox();
								pickListBox.spec_num = connectPosition.num;
								pickListBox.picklist_seq = connectPosition.picklist_seq;
								pickListBox.stockout_id = connectPosition.stockout_id;
								item.picklist_seq_list.add(pickListBox);
								itemlist.add(item);

								// A returned row that picks later than the current one goes before
								// the first unfinished row that comes after it in the sort
								// direction. If there is none, it goes at the first unfinished
								// addgoods_type 2 row, unless the current row itself has type 2.
								// Failing both, it goes just before the first finished or marked
								// row. addgoods_type becomes 1 or 2 from sortType.
								if (item.pick_seq.compareTo(goods.pick_seq) > 0) {
									int index = -1;
									int addindex = -1;
									int finshindex = -1;
									for (int i = 0; i < mGoodsList.size(); i++) {
										if ((mGoodsList.get(i).check_finshed == 1 || mGoodsList.get(i).sign_stockout) && finshindex == -1) {
											finshindex = i;
										}
										if (sortType) {
											if (mGoodsList.get(i).addgoods_type == 2) {
												if (addindex == -1 && mGoodsList.get(i).check_finshed != 1 && !mGoodsList.get(i).sign_stockout) {
													addindex = i;
												}
											}
										}

										if (sortType) {
											if (mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) > 0 && mGoodsList.get(i).check_finshed != 1 && !mGoodsList.get(i).sign_stockout) {
												index = i;
												break;
											}
										} else {
											if (mGoodsList.get(i).addgoods_type == 2) {
												if (mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) < 0 && mGoodsList.get(i).check_finshed != 1 && !mGoodsList.get(i).sign_stockout) {
													index = i;
													break;
												}
											}
										}
									}
									if (index != -1) {
										if (sortType) {
											item.addgoods_type = 1;
										} else {
											item.addgoods_type = 2;
										}
										mGoodsList.add(index, item);
									} else if (addindex != -1 && goods.addgoods_type != 2) {
										item.addgoods_type = 1;
										mGoodsList.add(addindex, item);
									} else {
										if (sortType) {
											item.addgoods_type = 1;
										} else {
											item.addgoods_type = 2;
										}
										mGoodsList.add(finshindex, item);
									}

								} else {
									// Mirrors the branch above for a returned row that does not
									// pick later than the current one, with the addgoods_type
									// values swapped.
									int index = -1;
									int addindex = -1;
									int finshindex = -1;
									for (int i = 0; i < mGoodsList.size(); i++) {
										if ((mGoodsList.get(i).check_finshed == 1 || mGoodsList.get(i).sign_stockout) && finshindex == -1) {
											finshindex = i;
										}
										if (sortType) {
											if (mGoodsList.get(i).addgoods_type == 2) {
												if (mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) > 0 && mGoodsList.get(i).check_finshed != 1 && !mGoodsList.get(i).sign_stockout) {
													index = i;
													break;
												}
											}
										} else {
											if (mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) < 0 && mGoodsList.get(i).check_finshed != 1 && !mGoodsList.get(i).sign_stockout) {
												index = i;
												break;
											}
										}
										if (!sortType) {
											if (mGoodsList.get(i).addgoods_type == 2) {
												if (addindex == -1 && mGoodsList.get(i).check_finshed != 1 && !mGoodsList.get(i).sign_stockout) {
													addindex = i;
												}
											}
										}
									}
									if (index != -1) {
										if (sortType) {
											item.addgoods_type = 2;
										} else {
											item.addgoods_type = 1;
										}
										mGoodsList.add(index, item);
									} else if (addindex != -1 && goods.addgoods_type != 2) {
										item.addgoods_type = 1;
										mGoodsList.add(addindex, item);
									} else {
										if (sortType) {
											item.addgoods_type = 2;
										} else {
											item.addgoods_type = 1;
										}
										mGoodsList.add(finshindex, item);
									}
								}
							} else {
								// A position already inserted in this response gets the extra
								// quantity and another box instead of a new row.
								item.num += connectPosition.num;
								PickListBox pickListBox = new PickListBox();
								pickListBox.spec_num = connectPosition.num;
								pickListBox.picklist_seq = connectPosition.picklist_seq;
								pickListBox.stockout_id = connectPosition.stockout_id;
								item.picklist_seq_list.add(pickListBox);
							}

						}
						mView.refreshList();
						showFiled();
						// isSkip true records skipped rests with status 0, meaning the server
						// placed them elsewhere.
						isfinsh(true, goods, zoneType);
					});
		} else {
			// No server call: rests are recorded with status 1.
			isfinsh(false, goods, zoneType);
		}
	}

	/**
	 * Finishes the row and moves it to the end, so the next unfinished row becomes the head. It
	 * also clears the position and barcode fields.
	 */
	private void signGoodStatus(Goods goods) {
		goods.ishave = 0;
		goods.check_finshed = 1;
		mGoodsList.remove(goods);
		mGoodsList.add(goods);
		if (scanPosition) {
			mPositin = "";
			mView.setText(1, mPositin);
		}
		mView.setText(2, "");
		mView.refreshList();
		showFiled();
	}

	private void isfinsh(boolean isSkip, Goods goods, String zoneType) {
		if (adjustNum == 0 && skipList.size() == 0) {
			mView.setVisable(5, false);
		}

		// Only a stockout mark records skipped rests; a zone switch moves the quantity instead.
		if (TextUtils.empty(zoneType)) {
			double num = goods.pd_num;
			for (int i = 0; i < goods.picklist_seq_list.size(); i++) {
				PickListBox box = goods.picklist_seq_list.get(i);
				// The picked count covers boxes in list order, and each box it does not cover is
				// reported as skipped with its unpicked rest. For example, pd_num 5 with boxes of
				// 3 and 4: the 3 is covered (2 left), and 2 of the 4 go to skipList.
				if (num - box.spec_num >= 0) {
					num -= box.spec_num;
				} else {
					Map<String, Object> map = new HashMap<>();
					map.put("num", box.spec_num - num);
					num = 0;
					map.put("spec_id", goods.spec_id);
					map.put("position_id", goods.position_id);
					map.put("status", isSkip ? 0 : 1);
					map.put("owner_id", goods.owner_id);
					// The stockout_id comes from the order with the same picklist_seq. Without a
					// match, the entry is not added and only a toast shows.
					PickListOrder listOrder = StreamSupport.stream(pickList.order_list).filter(pickListOrder -> pickListOrder.picklist_seq == box.picklist_seq).findFirst().orElse(null);
					if (listOrder != null) {
						map.put("stockout_id", listOrder.stockout_id);
						skipList.add(map);
					} else {
						mView.toast("出库单号异常");
					}
				}
			}

		}
		// In whole-case mode the push waits with the loading view and advances only on success.
		// Otherwise it advances at once.
		if (!mBoxAllowRepeat && mWholeCaseScan && goods.zone_type == 3) {
			updateCurrentGood(goods, false, true);
		} else {
			updateCurrentGood(goods, true, true);
		}
	}

	@Override
	public void initWithData(Bundle data) {
		if (first) {
			log("first", "1");
			first = false;

			// A fresh start takes the pick list from "result", sorts rows by pick_seq (ascending
			// when sortType is on, else descending), marks the head with ishave 1 and sums allNum.
			if (!data.getBoolean("secondpick", false)) {

				pickList = data.getParcelable("result");

				mGoodsList.addAll(pickList.goods_list);

				getSetting();

				car = data.getString("car");
				log("scanOnce", scanOnce ? "1" : "0");
				log("scanPos", scanPosition ? "1" : "0");
				log("sound_position", soundPosition ? "1" : "0");
				log("skipTip", skipTip ? "1" : "0");
				log("noBarcode", noBarcode ? "1" : "0");
				log("car", car);
				log("baseUnit", baseUnit ? "1" : "0");
				log("sort_type", sortType ? "1" : "0");
				if (sortType) {
					Collections.sort(mGoodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
				} else {
					Collections.sort(mGoodsList, (lhs, rhs) -> rhs.pick_seq.compareTo(lhs.pick_seq));
				}
				mGoodsList.get(0).ishave = 1;

				mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
				for (Goods good : mGoodsList) {
					allNum += good.num;
				}
				showFiled();
			} else {
				// Resumes either from fields on the task or from JSON strings held in task.data
				// under fixed keys.
				task = toObject(data.getString("task"), Task.class);
				if (task.pickList != null) {
					pickList = task.pickList;
					mGoodsList.addAll(task.allGoodsList);
					skipList.addAll(task.skipList);
					mapList.addAll(task.mapList);
				} else {
					pickList = toObject(task.data.get("Lw"), PickList.class);
					skipList.addAll(toList(task.data.get("Lai"), Map.class));
					mapList.addAll(toList(task.data.get("Lx"), Map.class));
					mGoodsList.addAll(toList(task.data.get("Lac"), Goods.class));
				}

				// Saved rows without owner_id get the pick list's owner. Each mapList entry also
				// gets its spec_id from the row with the same spec_no.
				if (TextUtils.empty(mGoodsList.get(0).owner_id)) {
					for (Goods good : mGoodsList) {
						good.owner_id = pickList.getownerId();
					}
					for (Map<String, Object> map : mapList) {
						map.put("owner_id", pickList.owner_id);
						map.put("spec_id", StreamSupport.stream(mGoodsList).filter(goods -> goods.spec_no.equals(map.get("spec_no"))).findFirst().orElse(null).spec_id);
					}
				}

				getSetting(task);
				submitOrder = task.submitOrder;
				car = task.car;
				// adjustNum is rebuilt from saved pd_num values rather than stored.
				for (Goods good : mGoodsList) {
					adjustNum += good.pd_num;
					if (good.addgoods_type == 0) {
						allNum += good.num;
					}
				}
				if (scanPosition) {
					mPositin = task.data.get("Laj");
				}

				mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
				showFiled();
				// A finished head row on resume means picking was done before leaving, so only
				// submission or printing is offered.
				if (mGoodsList.get(0).check_finshed == 1 || mGoodsList.get(0).sign_stockout) {
					mView.toast("拣货完成");
					pickstate = true;
					int con = 0;
					for (int i = 0; i < pickList.order_list.size(); i++) {
						if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
							con++;
							break;
						}
					}
					if (con == 0 && mCache.getBoolean("Lan", false)) {
						mView.popConfirmDialog(5, "订单未打印，是否前去打印");
					} else {
						mView.popConfirmDialog(0, "拣货完成,点击提交");
					}
				}
			}
		} else {
			mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
			showFiled();
		}
		boolean showPrint = mCache.getBoolean("Lan", false);
		// The print button shows when flag Lan is on and either nothing has been picked or skipped
		// yet, or picking is complete.
		if (showPrint && ((adjustNum == 0 && skipList.size() == 0) || pickstate)) {
			mView.setVisable(5, true);
		} else {
			mView.setVisable(5, false);
		}
		mView.setVisable(4, mCache.getBoolean("Lam", false));
		mView.setVisable(1, scanPosition);
		if (scanPosition) {
			mView.setText(1, mPositin);
		} else {
			mView.setText(2, "");
		}
		mView.setVisable(3, pickstate);
	}

	@Override
	public void onScanBarcode(String barcode) {
		if (pickstate) {
			int con = 0;
			for (int i = 0; i < pickList.order_list.size(); i++) {
				if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
					con++;
					break;
				}
			}
			if (con == 0 && mCache.getBoolean("Lan", false)) {
				mView.toast("订单未打印，请前去打印");
			} else {
				mView.toast("点击提交完成拣货");
			}
		} else {
			Goods good = mGoodsList.get(0);
			// With position scanning, the first scan must equal the head row's position_no
			// (ignoring case) before any goods scan is taken.
			if (scanPosition && TextUtils.empty(mPositin)) {
				if (barcode.equalsIgnoreCase(good.position_no)) {
					mView.toast("货位正确");
					mPositin = barcode;
					mView.setText(1, barcode);
				} else {
					mView.toast("货位错误");
				}
			} else {
				mView.setText(2, barcode);
				if (!scanPosition || good.position_no.equalsIgnoreCase(mPositin)) {
					// A matching barcode adds 1, or the whole remaining quantity with scanOnce.
					// Other codes go to scanBarcodeInfo with the row's owner.
					if (barcode.equalsIgnoreCase(good.barcode)) {
						if (!mBoxAllowRepeat && mWholeCaseScan && mGoodsList.get(0).zone_type == 3) {
							mView.toast("开启备货区整箱管理，请扫描箱码");
						} else {
							if (scanOnce) {
								scanonce();
							} else {
								checkGoods(1);
							}
						}
					} else {
						scanBarcodeInfo(good.getownerId(), barcode);
					}
				} else {
					mView.toast("货位不正确");
				}
			}
		}
	}

	@Override
	public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
		// A result of 0 does nothing. 3 adds goods_num to the head row's adjust_num and to
		// adjustNum. 2 adds the head row's pd_num minus its adjust_num to adjustNum. Any other
		// value counts goods_num like a goods scan.
		int result = manageBoxCode(goods, mGoodsList.get(0));
		if (result != 0) {
			if (result == 3) {
				mGoodsList.get(0).adjust_num += goods.goods_num;
				adjustNum += goods.goods_num;
				showFiled();
				mView.refreshList();
			} else {
				if (result == 2) {
					double ss = adjustNum;
					adjustNum = mGoodsList.get(0).pd_num - mGoodsList.get(0).adjust_num + ss;
				} else {
					if (scanOnce) {
						scanonce();
					} else {
						checkGoods(goods.goods_num);
					}
				}
			}
		}
	}

	@Override
	public void disposeBoxcodeInfo(Goods good, String num) {
		// Pushes the head row with the loading view and waits for success before advancing.
		updateCurrentGood(mGoodsList.get(0), false, false);
	}

	private void checkGoods(double num) {
		if (adjustNum == 0 && skipList.size() == 0) {
			mView.setVisable(5, false);
		}
		Goods good = mGoodsList.get(0);
		// Refuses any step past the row's num. For example, num 10 with pd_num 8 rejects a step of
		// 3. Reaching num exactly finishes the row.
		if ((good.pd_num + num) > good.num) {
			mView.toast("数量过多");
		} else {
			mView.toast(FloatToInt.FtoI(num) + (baseUnit ? good.getbaseunit() : "个"));
			good.pd_num += num;
			adjustNum += num;
			if (good.pd_num == good.num) {
				updateCurrentGood(good, true, false);
			} else {
				showFiled();
				mView.refreshList();
			}
		}
	}

	private void scanonce() {
		if (adjustNum == 0 && skipList.size() == 0) {
			mView.setVisable(5, false);
		}
		Goods good = mGoodsList.get(0);

		// Adds only what was missing, so num 10 with pd_num 4 adds 6 to adjustNum.
		adjustNum += good.num - good.pd_num;
		good.pd_num = good.num;
		mView.toast(FloatToInt.FtoI(good.num) + (baseUnit ? good.getbaseunit() : "个"));

		updateCurrentGood(good, true, false);
	}

	private void showNextGood(Goods good, boolean isSkip) {
		// isSkip true means signGoodStatus has already moved the row, so only the completion check
		// runs.
		if (!isSkip) {
			good.check_finshed = 1;
			mGoodsList.remove(good);
			mGoodsList.add(good);
			good.ishave = 0;
			if (scanPosition) {
				mPositin = "";
				mView.setText(1, mPositin);
			}
			mView.setText(2, "");
			mView.refreshList();

			showFiled();
		}

		// Rows that are done are moved to the end, so a finished or marked head row is taken as
		// the whole list being done, and submit(0) starts.
		if (mGoodsList.get(0).check_finshed == 1 || mGoodsList.get(0).sign_stockout) {
			mView.toast("拣货完成");
			pickstate = true;
			mView.setVisable(3, true);
			mView.setVisable(5, mCache.getBoolean("Lan", false));
			submit(0);
		} else {
			// The new head row is compared with the last row, usually the one just finished, to
			// choose between the next-item and next-position messages.
			if (mGoodsList.get(0).position_no.equals(mGoodsList.get(mGoodsList.size() - 1).position_no)) {
				mView.toast("下一货品");
			} else {
				if (soundPosition) {
					mView.toastsound(mGoodsList.get(0).position_no);
				} else {
					mView.toast("下一货位");
				}
			}
			mGoodsList.get(0).ishave = 1;
		}
	}

	public void showFiled() {
		// Both totals are shown through FloatToInt.FtoI.
		mView.showField(FloatToInt.FtoI(allNum) + "", FloatToInt.FtoI(adjustNum) + "");
	}

	@Override
	public void onCreateOptionsItem() {
		// Each flag matches a menu entry position the view expects.
		boolean[] shows = {true, false, true, true, false, noBarcode, mSwitchCargoArea, true};
		mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
	}

	@Override
	public void backhome() {
		mView.popConfirmDialog(4, "是否退出，保存本次操作");
	}

	/**
	 * A row with pd_num 0 has nothing to send and just advances. Otherwise the row keeps one
	 * unique_hash across sends, and its map is added to mapList only on the first send.
	 */
	private void updateCurrentGood(Goods goods, boolean isSync, boolean isSkip) {
		if (goods.pd_num != 0) {
			Map<String, Object> map = new HashMap<>();
			map.put("spec_id", goods.spec_id);
			map.put("position_no", goods.position_no);
			map.put("num", goods.pd_num);
			map.put("owner_id", goods.owner_id);
			String md5;
			if (TextUtils.empty(goods.md5logo)) {
				md5 = getMd5Logo("stockout_update_down_num");
			} else {
				md5 = goods.md5logo;
			}
			map.put("unique_hash", md5);
			List<Map> tmpList = new ArrayList<>();
			if (goods.box_list != null && goods.box_list.size() != 0) {
				for (Box box : goods.box_list) {
					Map<String, Object> tmpMap = new HashMap<>(4);
					tmpMap.put("boxcode", box.boxcode);
					tmpMap.put("box_num", box.scan_num);
					tmpList.add(tmpMap);
				}
			}
			map.put("boxcode_array", tmpList);
			if (TextUtils.empty(goods.md5logo)) {
				goods.md5logo = md5;
				mapList.add(map);
			}

			List<Map> list = new ArrayList<>();

			// When the head row is already finished, no quantity push is made here.
			if (mGoodsList.get(0).check_finshed == 1 || mGoodsList.get(0).sign_stockout) {
				showNextGood(goods, isSkip);
			} else {
				list.add(map);
				// isSync true advances right away without waiting. False shows the loading view,
				// advances on success and offers a retry dialog on failure.
				if (!isSync) {
					mView.showLoadingView(false);
				}
				mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2",
						"0", toJson(list))
						.fail(error -> {
							// Failures are ignored once picking is complete. Error 13 stops with
							// dialog 6 whatever isSync is.
							if (!pickstate) {
								if (error.code == 13) {
									log("updateDownNum", error.message);
									pushErrorInfo(error);
									mView.popConfirmDialog(6, error.message, false);
								} else {
									if (error.code == 3) {
										pushErrorInfo(error);
									}
									if (!isSync) {
										mView.hideLoadingView();
										mView.repeatLastTimeDialog("提交失败,请点击重试，继续提交");
									}
								}
							}

						})
						.done(result -> {
							if (!isSync) {
								mView.hideLoadingView();
								showNextGood(goods, isSkip);
							}
						});

				if (isSync) {
					showNextGood(goods, isSkip);
				}
			}
		} else {
			showNextGood(goods, isSkip);
		}
	}

	private void pushErrorInfo(Response result) {
		// Reports the pick list number and the error message together with the cached ids, falling
		// back to "wms" and "user".
		String sid = mCache.getString("La", "wms");
		String user = mCache.getString("Lb", "user");
		mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user, "FirstPickPrensenter\npicklist_no:" + pickList.picklist_no + "\n" + result.message, "");
	}

	@Override
	public void postionChange(String value) {
		mPositin = value;
	}

	@Override
	public void addNewReamk(String value) {
		if (!TextUtils.empty(value)) {
			// A new remark is joined with a space, so "a" and then "b" give "a b". Empty input is
			// ignored.
			pickList.remark = TextUtils.empty(pickList.remark) ? value : pickList.remark + " " + value;
		}
	}

	@Override
	public void changeNum(String value) {
		// Text that does not parse as a double is rejected with a toast and changes nothing.
		double num;
		try {
			num = Double.parseDouble(value);
		} catch (Exception e) {
			mView.toast("数据格式不正确");
			return;
		}
		if (adjustNum == 0 && skipList.size() == 0) {
			mView.setVisable(5, false);
		}
		Goods good = mGoodsList.get(0);
		if (num > good.num) {
			mView.toast("数量过多");
		} else {
			// Replaces pd_num instead of adding to it, so adjustNum moves by the difference: going
			// from 3 to 5 adds 2. Reaching num finishes the row.
			adjustNum -= good.pd_num;
			good.pd_num = num;
			adjustNum += good.pd_num;
			if (good.pd_num == good.num) {
				updateCurrentGood(good, true, false);
			} else {
				showFiled();
				mView.refreshList();
			}
		}
	}
}
