/*
 * Renders one department row of a tree that is flattened into the adapter's innerList. Expanding a
 * row inserts its child departments and employees right after it, and collapsing removes its
 * visible descendants. bindData stores the bean as the tag of the row and of the check icon, so
 * the click handlers can recover it. Indentation and arrow rotation come from the bean's level and
 * isExplain. When useSelect is on, checking a row pushes its isSelect down the whole subtree, and
 * each bind recomputes the row's check state from that subtree. Every change ends with tryUpdateUi
 * on the adapter.
 */
package com.fenritec.cim.adapter

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.apptheme.impl.OnViewCheckedChangeListener
import com.fenritec.cim.R
import com.fenritec.cim.entity.db.DepartmentChatInfoBean
import kotlinx.android.synthetic.main.item_department_name.view.*

class DepartmentNameViewHolder(itemView: View?, adapterListKt: AdapterListKt<Any>
                                    ,var useSelect:Boolean) :
    AppBaseViewHolder<DepartmentChatInfoBean>(
        LayoutInflater.from(itemView?.context).inflate(
            R.layout.item_department_name,
            itemView as ViewGroup,
            false
        )), View.OnClickListener {

    var adapterListKt: AdapterListKt<Any>? = adapterListKt

    var x19 = 0
    var x40 = 0

    private val choiceClickListener by lazy {
        object : OnViewCheckedChangeListener {
            override fun onCheckedChanged(view: View?, isChecked: Boolean) {
                val bean = view?.tag as DepartmentChatInfoBean?
                if (bean != null) {
                    // The bean's own flag is flipped and isChecked is ignored, so the stored
                    // selection is what drives the subtree update.
                    bean.isSelect = !bean.isSelect
                    choiceChild(bean, bean.isSelect)
                    adapterListKt?.tryUpdateUi()
                }
            }

        }
    }


    override fun bindData(position: Int, data: DepartmentChatInfoBean?) {
        itemView.tag = data
        itemView.setOnClickListener(this)
        if (useSelect) {
            // The bind overwrites data.isSelect with the subtree result, so a selected department
            // that has even one unselected descendant is redrawn unchecked.
            val captureName = isChildAllSelect(data)
            data?.isSelect = captureName
            itemView.imgRightIcon.visibility = View.VISIBLE
            itemView.imgRightIcon.setCheckedUiOnly(captureName)
            itemView.imgRightIcon.tag = data
            itemView.imgRightIcon.setOnCheckedChangeListener(choiceClickListener)
        } else {
            itemView.imgRightIcon.visibility = View.GONE
        }
        if (data != null && data.isExplain) {//判断是否展开
            itemView.imgLeftIcon.rotation = 90F
        } else {
            itemView.imgLeftIcon.rotation = 0F
        }
        itemView.imgLeftIcon.layoutParams = (itemView.imgLeftIcon.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Indent grows by x40 per level on top of x19; for example, level 2 gives x19 + 2 *
            // x40 pixels.
            leftMargin = x19+(data?.level?:0)*x40
        }
        itemView.tvDepartmentName.text = data?.getName()
    }

    init {
        x19 = itemView!!.context.resources.getDimensionPixelOffset(R.dimen.x19)
        x40 = itemView!!.context.resources.getDimensionPixelOffset(R.dimen.x40)
    }


    // Expands or collapses the clicked department in the list
    override fun onClick(v: View?) {
        val item = v?.tag as DepartmentChatInfoBean? ?: return

        val indexOf = adapterListKt?.indexOf(item) ?: -1
        // A bean that is not in the list can't be expanded or collapsed, so the click does
        // nothing.
        if (indexOf <= -1) return

        // Collapsing removes every visible descendant, recursively, before the flag flips;
        // expanding inserts only direct children and employees, so deeper levels reappear
        // collapsed, as collapsing also clears each descendant's isExplain.
        if (item.isExplain) {
            removeChild(item)
        } else {
            val childList1 = item.child
            if (childList1 != null) {
                for (bean in childList1) {
                    // Levels are set before insertion, so the inserted rows bind with the right
                    // indent.
                    bean.level = item.level + 1
                }
                adapterListKt?.innerList?.addAll(indexOf + 1, childList1)
            }
            val employeeList1 = item.employeeList
            if (employeeList1 != null) {
                for (bean in employeeList1) {
                    bean.level = item.level + 1
                }
                // This inserts at the same index as the child departments, so employees end up
                // listed above the child departments.
                adapterListKt?.innerList?.addAll(indexOf + 1,employeeList1)
            }
        }
        item.isExplain = !item.isExplain
        adapterListKt?.tryUpdateUi()
    }


    // Each child's own subtree is removed first, and its isExplain is cleared, so nested expanded
    // rows leave the list too. Employee lists are removed only for departments reached through
    // this recursion.
    fun removeChild(item: DepartmentChatInfoBean?) {
        if (item == null) return
        if (item.child != null) {
            val childList = item.child
            if (!childList.isNullOrEmpty()) {
                childList.forEach {
                    removeChild(it)
                    it.isExplain = false
                }
                adapterListKt?.innerList?.removeAll(childList)
            }
        }
        if (item.employeeList != null) {
            val employeeList = item.employeeList
            if (!employeeList.isNullOrEmpty())
                adapterListKt?.innerList?.removeAll(employeeList)
        }
    }


    /**
     * 选择子部门
     * @param choice Boolean 是否选择 true 选择 false 不选择
     */
    fun choiceChild(item: DepartmentChatInfoBean?, choice: Boolean) {
        if (item == null) return
        val childList1 = item.child
        // Recursion reaches the employees of nested departments as well; only direct employees are
        // set below.
        childList1?.forEach {
            choiceChild(it, choice)
            it.isSelect = choice
        }
        val employeeList1 = item.employeeList
        employeeList1?.forEach {
            it.isSelect = choice
        }
    }

    /**
     * 判断选择子部门是否全选
     */
    fun isChildAllSelect(item: DepartmentChatInfoBean?): Boolean {
        if (item == null) return false
        if (!item.isSelect) return false

        val employeeList = item.employeeList
        employeeList?.forEach {
            if (!it.isSelect) {
                return false
            }
        }
        val childList = item.child
        childList?.forEach {
            if (!isChildAllSelect(it)) {
                return false
            }
        }
        return true
    }

}
