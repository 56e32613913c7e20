// Stand-in for Google Mobile Ads' RewardItem: the reward a rewarded video gives (never given here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
