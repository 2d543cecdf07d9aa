package cn.dramerix.loan.fragments;

/**
 * 现金攻略 (the page is hidden)
 */
public class StrategyFragment extends BaseFragment {
}
