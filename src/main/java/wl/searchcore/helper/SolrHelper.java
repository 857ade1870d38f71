/*
 * Wraps one Solr core for indexing and search. Update and remove methods send documents or ids,
 * commit when autoCommit is set, run the callbacks with the response, and report whether its
 * status is 0. On failure they roll back (again only with autoCommit) and rethrow as
 * SolrException. Query methods either build a field:value query string from a map or take a
 * ready-made one, send it with paging parameters, pass the response to the callbacks, and copy
 * each result document into a plain map.
 */
package wl.searchcore.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrResponse;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.SolrResponseBase;
import org.apache.solr.client.solrj.response.UpdateResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.params.MapSolrParams;
import org.apache.solr.common.params.SolrParams;

import wl.searchcore.QueryOperation;
import wl.searchcore.QueryParams;
import wl.searchcore.SolrException;
import wl.searchcore.SolrServerFactory;

/**
 * Solr Helper
 */
public class SolrHelper {

    /**
     * Client for the core named in the constructor, shared by every method of this instance.
     */
    private SolrServer solr;

    public SolrHelper(String coreName) {
        SolrServerFactory factory = new SolrServerFactory();
        solr = factory.getSolrServer(coreName);
    }

    /**
     * 更新索引
     *
     * @param data
     * @param callbacks
     * @return 是否成功
     */
    public boolean update(Map<String, Object> data, boolean autoCommit, Callback... callbacks) throws SolrException {
        // The document is built before the try, so a failure while building it is neither rolled
        // back nor wrapped.
        SolrInputDocument doc = makeSolrInputDoc(data);
        try {
            UpdateResponse ur = solr.add(doc);
            if (autoCommit)
                commit();
            // Callbacks run after the commit. An exception thrown by a callback is caught below,
            // so it triggers the rollback and is wrapped.
            invokeCallbacks(ur, callbacks);
            return ur.getStatus() == 0;
        } catch (Exception e) {
            // If the rollback itself fails, its SolrException propagates in place of the wrapped
            // original.
            if (autoCommit)
                rollback();
            throw new SolrException(e);
        }
    }

    /**
     * 批量更新
     *
     * @param datas
     * @param callbacks
     * @return 是否成功
     */
    public boolean update(List<Map<String, Object>> datas, boolean autoCommit, Callback... callbacks) throws SolrException {
        // All documents are built first and sent in one add call, so one commit or rollback covers
        // the whole batch.
        List<SolrInputDocument> docs = new ArrayList<SolrInputDocument>(datas.size());
        for (Map<String, Object> data : datas) {
            docs.add(makeSolrInputDoc(data));
        }
        try {
            UpdateResponse ur = solr.add(docs);
            if (autoCommit)
                commit();
            invokeCallbacks(ur, callbacks);
            return ur.getStatus() == 0;
        } catch (Exception e) {
            if (autoCommit)
                rollback();
            throw new SolrException(e);
        }
    }

    /**
     * 根据id删除索引
     *
     * @param id
     * @param callbacks
     * @return 是否成功
     */
    public boolean remove(String id, boolean autoCommit, Callback... callbacks) throws SolrException {
        try {
            // Follows the same order as update: send, optional commit, callbacks, then status
            // check, with rollback on failure.
            UpdateResponse ur = solr.deleteById(id);
            if (autoCommit)
                commit();
            invokeCallbacks(ur, callbacks);
            return ur.getStatus() == 0;
        } catch (Exception e) {
            if (autoCommit)
                rollback();
            throw new SolrException(e);
        }
    }

    /**
     * 根据id删除索引
     *
     * @param ids
     * @param callbacks
     * @return 是否成功
     */
    public boolean remove(List<String> ids, boolean autoCommit, Callback... callbacks) throws SolrException {
        try {
            UpdateResponse ur = solr.deleteById(ids);
            if (autoCommit)
                commit();
            invokeCallbacks(ur, callbacks);
            return ur.getStatus() == 0;
        } catch (Exception e) {
            if (autoCommit)
                rollback();
            throw new SolrException(e);
        }
    }

    /**
     * or查询 fields:
     * <p>
     * "name:foo OR age:17"
     *
     * @param params
     * @param start  索引开始位置 0为第一个
     * @param rows   查询条数
     * @param callbacks 回调
     * @return 结果集
     */
    public List<Map<String, Object>> query(Map<String, String> params, int start, int rows, Callback... callbacks) throws SolrException {
        // Delegates with OR. The next overload fixes the field list to all fields plus score and
        // sends an empty sort.
        return query(params, QueryOperation.OR, start, rows, callbacks);
    }


    public List<Map<String, Object>> query(Map<String, String> params, QueryOperation qo, int start, int rows, Callback... callbacks) throws SolrException {
        if (params != null && params.size() != 0) {
            StringBuilder queryString = new StringBuilder();
            for (String key : params.keySet()) {
                // Each entry adds " OR key:value", and the clause order follows the map's
                // iteration order.
                queryString.append(" ").append(qo).append(" ").append(key).append(":").append(params.get(key));
            }
            // Cutting 2 plus the operator's length drops the leading " OR ". For example,
            // {name=foo, age=17} builds " OR name:foo OR age:17", which becomes "name:foo OR
            // age:17".
            return query("*,score", queryString.substring(2 + qo.toString().length()), "", start, rows, callbacks);
        }
        // Null or empty params skip the request and return null.
        return null;
    }

    /*
    * 按指定操作符连接条件的query，List值逐项展开
    * */
    public List<Map<String, Object>> query(String fl,Map<String, Object> params, QueryOperation qo, int start, int rows, Callback... callbacks) throws SolrException {
        if (params != null && params.size() != 0) {
            StringBuilder queryString = new StringBuilder();
            for (String key : params.keySet()) {
                Object obj=params.get(key);
                // A List value adds one clause per element, so {tag=[a,b]} with OR gives "tag:a OR
                // tag:b". Any other value, null included, adds one clause with its string form.
                if(obj instanceof List){
                    for(Object value:(List)obj){
                    queryString.append(" ").append(qo).append(" ").append(key).append(":").append(value);
                    }
                }else{
                    queryString.append(" ").append(qo).append(" ").append(key).append(":").append(obj);
                }
            }
            return query(fl,queryString.substring(2 + qo.toString().length()), "", start, rows, callbacks);
        }
        return null;
    }


    /**
     * and查询 fields
     * <p>
     * "name:foo AND age:17"
     *
     * @param params
     * @param start  索引开始位置 0为第一个
     * @param rows   查询条数
     * @param callbacks 回调
     * @return 结果集
     */
    public List<Map<String, Object>> query(String fl, Map<String, String> params, int start, int rows, Callback... callbacks) throws SolrException {
        if (params != null && params.size() != 0) {
            StringBuffer queryString = new StringBuffer();
            for (String key : params.keySet()) {
                queryString.append(" AND ").append(key).append(":").append(params.get(key));
            }
            // substring(5) strips the leading " AND ", leaving for example "name:foo AND age:17".
            return query(fl, queryString.substring(5), "", start, rows, callbacks);
        }
        return null;
    }

    /**
     * 多条件查询
     *
     * @param callbacks
     * @return 结果集
     */
    public List<Map<String, Object>> query(QueryParams qp, Callback... callbacks) throws SolrException {
        // Blank query text returns null without sending a request.
        String query = qp.getQueryStr();
        if (query == null || query.trim().length() == 0)
            return null;
        // The map from qp is sent as the request parameters as it is.
        Map<String, String> map = qp.toMap();
        SolrParams sp = new MapSolrParams(map);
        QueryResponse qr;
        try {
            qr = solr.query(sp);
        } catch (SolrServerException e) {
            throw new SolrException(e);
        }
        // Callbacks see the response before the status check, even when the method then returns
        // null.
        invokeCallbacks(qr, callbacks);
        if (qr.getStatus() == 0) {
            List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
            SolrDocumentList list = qr.getResults();
            Map r;
            // Each document's fields are copied into a new HashMap, so the returned list holds
            // plain maps rather than SolrDocuments.
            for (SolrDocument sd : list) {
                r = new HashMap<String, Object>();
                for (String key : sd.keySet()) {
                    r.put(key, sd.get(key));
                }
                rs.add(r);
            }
            return rs;
        }
        // A nonzero status returns null, not an empty list.
        return null;
    }

    /**
     * 查询索引
     *
     * @param fl     要显示的字段
     * @param q      查询条件
     * @param sort   排序
     * @param start  起始
     * @param rows   查询条数
     * @param callbacks 回调
     * @return 结果集 Map ResultSet
     */
    public List<Map<String, Object>> query(String fl, String q, String sort, int start, int rows, Callback... callbacks) throws SolrException {
        if (q == null || q.trim().length() == 0)
            return null;
        // The sort parameter is always sent, even when empty, as the map-based overloads pass it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("fl", fl);
        map.put("sort", sort);
        map.put("q", q);
        // start is the zero-based offset of the first result, and rows is the page size.
        map.put("start", String.valueOf(start));
        map.put("rows", String.valueOf(rows));
        SolrParams sp = new MapSolrParams(map);
        QueryResponse qr;
        try {
            qr = solr.query(sp);
        } catch (SolrServerException e) {
            throw new SolrException(e);
        }
        invokeCallbacks(qr, callbacks);
        if (qr.getStatus() == 0) {
            List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
            SolrDocumentList list = qr.getResults();
            Map r;
            for (SolrDocument sd : list) {
                r = new HashMap<String, Object>();
                for (String key : sd.keySet()) {
                    r.put(key, sd.get(key));
                }
                rs.add(r);
            }
            return rs;
        }
        return null;
    }

    /**
     * Passes straight to the client; any exception is wrapped in SolrException, as in the other
     * optimize and commit overloads.
     */
    public SolrResponse optimize() throws SolrException {
        try {
            return solr.optimize();
        } catch (Exception e) {
            throw new SolrException(e);
        }
    }

    public SolrResponse optimize(boolean waitFlush, boolean waitSearcher) throws SolrException {
        try {
            return solr.optimize(waitFlush, waitSearcher);
        } catch (Exception e) {
            throw new SolrException(e);
        }
    }

    public SolrResponse optimize(boolean waitFlush, boolean waitSearcher, int maxSegments) throws SolrException {
        try {
            return solr.optimize(waitFlush, waitSearcher, maxSegments);
        } catch (Exception e) {
            throw new SolrException(e);
        }
    }

    public SolrResponse commit(boolean waitFlush, boolean waitSearcher) throws SolrException {
        try {
            return solr.commit(waitFlush, waitSearcher);
        } catch (Exception e) {
            throw new SolrException(e);
        }
    }

    public SolrResponse commit() throws SolrException {
        try {
            return solr.commit();
        } catch (Exception e) {
            throw new SolrException(e);
        }
    }

    /**
     * Used by update and remove when autoCommit is set, to discard changes that have not yet been
     * committed.
     */
    public SolrResponse rollback() throws SolrException {
        try {
            return solr.rollback();
        } catch (Exception e) {
            throw new SolrException(e);
        }
    }

    private SolrInputDocument makeSolrInputDoc(Map<String, Object> data) {
        SolrInputDocument doc = new SolrInputDocument();
        for (String key : data.keySet()) {
            // A List value becomes several values of one field, in list order. Any other value,
            // null included, is added once.
            if (data.get(key) instanceof List) {
                List<Object> values = (List) data.get(key);
                for (Object value : values)
                    doc.addField(key, value);
            } else
                doc.addField(key, data.get(key));
        }
        return doc;
    }

    private void invokeCallbacks(SolrResponseBase ur, Callback... callbacks) {
        // Callbacks run in the order given. One that throws stops the rest, and its exception
        // leaves this method.
        if (callbacks != null && callbacks.length > 0) {
            for (Callback cb : callbacks) {
                cb.call(ur);
            }
        }
    }

}
