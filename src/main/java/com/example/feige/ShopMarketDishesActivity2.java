package com.example.feige;

/**
 * 超市店铺页(shoptype为0的店铺)：与ShopMarketDishesActivity相同
 */
public class ShopMarketDishesActivity2 extends ShopMarketDishesActivity {
}
