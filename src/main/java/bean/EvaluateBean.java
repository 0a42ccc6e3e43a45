package bean;

/** 评价 */
public class EvaluateBean {
}
