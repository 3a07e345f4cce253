package gameorder;

import com.vivo.appstore.gameorder.data.OrderInnerListEntity;

public class GameOrderOuterEntity {

    private OrderInnerListEntity myOrderListEntity;
    private OrderInnerListEntity recOrderListEntity;


    public GameOrderOuterEntity(OrderInnerListEntity myList, OrderInnerListEntity recList) {
        myOrderListEntity = myList;
        recOrderListEntity = recList;
    }

    /**
     * Neither getter returns null. A missing list is replaced by an empty OrderInnerListEntity
     * that is stored, so later calls return the same instance. toString shows null until a getter
     * has run.
     */
    public OrderInnerListEntity getMyOrderListEntity() {
        if (myOrderListEntity == null) {
            myOrderListEntity = new OrderInnerListEntity();
        }
        return myOrderListEntity;
    }

    public OrderInnerListEntity getRecOrderListEntity() {
        if (recOrderListEntity == null) {
            recOrderListEntity = new OrderInnerListEntity();
        }
        return recOrderListEntity;
    }

    @Override
    public String toString() {
        return "GameOrderOuterEntity{"
                + "myOrderListEntity=" + myOrderListEntity
                + ", recOrderListEntity=" + recOrderListEntity
                + '}';
    }
}
